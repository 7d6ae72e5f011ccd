/*
 * Persists one wePlan user account as an ORMLite row in weplan_account, and its static helpers
 * treat the first stored row as the current account. Account data comes in from server JSON
 * (parseFromJSONObject), from a JSON copy kept in Preferences, or from explicit field updates. It
 * goes out through save, which writes the row and then drops the SDK account cache. Lines and
 * device-identity relations are lazy child collections, and only their first entry is used; local
 * login checks credentials against the stored email or the first line's phone number.
 * getCurrentPlan walks from the current account to the current line-plan relation to find the
 * active plan.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.mappers.WeplanAccountFromJsonObject;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.repository.auth.AccountManagerRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Modelo de una cuenta de wePlan.
 */
@DatabaseTable(tableName = "weplan_account")
public class WeplanAccount implements AccountManagerRepository.AccountUserData {

    /**
     * Static fields belong to the class rather than to a row: they are shared process-wide and are
     * not stored as columns.
     */
    public static long billingPeriodFrom = 0L;
    public static Plan currentPlan = null;

    /**
     * Sign-up type value checked by isRegisteredFromV4; because it is non-zero, isRegistered also
     * counts it as registered.
     */
    public static final int SIGNUP_PROCESS_NOT_FOUND = -1;
    public static final String BIRTHDAY_EMPTY = "";
    /**
     * allowGeneratedIdInsert lets a row be created with an id already set, such as the server id
     * from parseFromJSONObject, while a row saved without an id gets one from the database.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = Json.NICK)
    private String nick;
    @DatabaseField(columnName = Json.EMAIL)
    private String email;
    @DatabaseField(columnName = Json.PASSWORD)
    private String password;
    @DatabaseField(columnName = Json.NAME)
    private String name;
    @DatabaseField(columnName = Json.SURNAME)
    private String surname;
    @DatabaseField(columnName = Json.BIRTHDAY)
    private String birthday;
    /**
     * Defaults to NOT_SPECIFIED (-1) until a gender is set.
     */
    @DatabaseField(columnName = Json.GENDER)
    private int gender = TypeGender.NOT_SPECIFIED;
    /**
     * The column name comes from FIELD_SIGNUP_TYPE (signup_type), not Json.SIGNUP_TYPE, unlike the
     * other profile columns. Zero means not registered; see isRegistered.
     */
    @DatabaseField(columnName = FIELD_SIGNUP_TYPE)
    private int signupType;
    /**
     * parseFromJSONObject sets 1; setStatus(boolean) writes 1 for active and 0 otherwise.
     */
    @DatabaseField(columnName = Json.STATUS)
    private int status;
    /**
     * Required foreign key stored as id_billing_account; a row cannot be written while this is
     * null.
     */
    @DatabaseField(canBeNull = false, columnName = "id_billing_account", foreign = true)
    private BillingAccount billingAccount;
    /**
     * Lazy: the child rows are queried from the database only when the collection is iterated or
     * converted, as getLine does.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<Line> lines;
    @ForeignCollectionField(eager = false)
    private ForeignCollection<RelationWeplanDeviceIdentity> relationWeplanDeviceIdentity;

    /**
     * Returns null when no row has this id; database errors surface as unchecked exceptions from
     * the RuntimeExceptionDao.
     */
    public static WeplanAccount getById(int id) {
        return getDao().queryForId(id);
    }

    /**
     * Get the Current Weplan Account.
     *
     * @return the current weplan account
     */
    @Nullable
    public static WeplanAccount getCurrent() {
        // Takes the first row of the table with no ordering, so it relies on a single account
        // being stored. It returns null when the table is empty, or when the query fails after the
        // SQLException is logged and reported to Crashlytics.
        WeplanAccount weplanAccount = null;
        try {
            weplanAccount = getDao().queryBuilder().queryForFirst();
        } catch (SQLException sqlEx) {
            Timber.e(sqlEx, "WeplanAccount SQLException");
            FirebaseCrashlytics.getInstance().recordException(sqlEx);
        }
        return weplanAccount;
    }

    /**
     * Whether a current account exists and is registered. The account is read once.
     */
    public static boolean isCurrentRegistered() {
        // A null account short-circuits to false; otherwise isRegistered is checked on this same
        // instance.
        WeplanAccount weplanAccount = getCurrent();
        return weplanAccount != null && weplanAccount.isRegistered();
    }

    @Nullable
    public static BasePlan getCurrentPlan() {
        // Returns null in three logged cases: no current account, no current line-plan relation,
        // or a relation with no active plan.
        BasePlan bp = null;

        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            RelationLinePlan rlp = RelationLinePlan.getCurrent();
            if (rlp != null) {
                rlp.refresh();
                bp = rlp.getActivePlan();
                if (bp == null) {
                    Timber.e("Relation Line Plan must have a Plan or Custom Plan");
                }
            } else {
                Timber.e("Weplan Account must have a Relation Line Plan");
            }
        } else {
            Timber.i("Weplan account not already configured");
        }

        return bp;
    }

    /**
     * Each call asks the DatabaseHelper singleton for the DAO. RuntimeExceptionDao wraps
     * SQLException in a RuntimeException, which is why only getCurrent, going through the query
     * builder, catches SQLException.
     */
    public static RuntimeExceptionDao<WeplanAccount, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(WeplanAccount.class);
    }

    public static WeplanAccount getWeplanAccountFromPreferences(Preferences preferences) {
        // The stored JSON is removed as it is read and written back only after it parses and maps.
        // A malformed copy is therefore dropped, while a good one survives for the next call. Null
        // or empty JSON returns null and writes nothing back.
        String weplanAccJSON = preferences.getWeplanAccountJSONFormatAndRemoveIt();
        boolean isWeplanAccountFromPreferencesExist = !TextUtils.isEmpty(weplanAccJSON);
        WeplanAccount weplanAccount = null;
        if (isWeplanAccountFromPreferencesExist) {
            try {
                JSONObject jsonObject = new JSONObject(weplanAccJSON);
                weplanAccount = new WeplanAccountFromJsonObject().map(jsonObject);
                preferences.saveWeplanAccountJSONFormat(weplanAccJSON);
            } catch (JSONException e) {
                Timber.e(e, "error to obtain Weplan Account from preferences");
            }
        }
        return weplanAccount;
    }

    public static WeplanAccount parseFromJSONObject(JSONObject accounts) {
        WeplanAccount account = null;
        try {
            // The keys waid, em, p, st, b and g are required: a missing one throws, the catch
            // below swallows it, and the method returns null. The keys n, na and su are applied
            // only when present, so a reused account keeps its old values for them.
            int idWeplanAccount = accounts.getInt("waid");

            // Reuses the stored row when the server id already exists, otherwise starts a new
            // account; in both cases the result is not saved here.
            WeplanAccount parsed = getById(idWeplanAccount);
            if (parsed == null) {
                parsed = new WeplanAccount();
            }
            parsed.setId(idWeplanAccount);

            parsed.setEmail(accounts.getString("em"));
            parsed.setPassword(accounts.getString("p"));
            if (accounts.has("n")) {
                parsed.setNick(accounts.getString("n"));
            }
            if (accounts.has("na")) {
                parsed.setName(accounts.getString("na"));
            }
            if (accounts.has("su")) {
                parsed.setSurname(accounts.getString("su"));
            }
            parsed.setSignupType(accounts.getInt("st"));
            parsed.setStatus(1);

            parsed.setBirthday(accounts.getString("b"));
            // org.json returns a JSON null from getString as the text null, so a b value of null
            // ends up as a real null birthday.
            if (parsed.getBirthDate().equals("null")) {
                parsed.setBirthday(null);
            }
            parsed.setGender(accounts.getInt("g"));
            account = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Update the Weplan Account data (email, name, gender, etc).
     * Check the parameters with the correct order.
     *
     * @param email    Email address
     * @param name     User name
     * @param surname  User surname
     * @param nick     User nick
     * @param password Password
     * @param birthday Birthday
     * @param gender   Gender
     * @return The WeplanAccount
     */
    public static WeplanAccount updateWeplanAccount(@Nullable String email,
                                                    @Nullable String name,
                                                    @Nullable String surname,
                                                    @Nullable String nick,
                                                    @Nullable String password,
                                                    @Nullable String birthday,
                                                    @Gender int gender) {
        // Requires a stored account: if getCurrent returns null, the first setter throws
        // NullPointerException. Every field is overwritten, so a null argument clears that field
        // in the saved row.
        final WeplanAccount wa = WeplanAccount.getCurrent();
        wa.setEmail(email);
        wa.setName(name);
        wa.setSurname(surname);
        wa.setNick(nick);
        wa.setPassword(password);
        wa.setBirthday(birthday);
        wa.setGender(gender);
        wa.save();
        return wa;
    }

    @NonNull
    public static String whatGender(Context context, @Gender int genderType) {
        // OTHER (2) and any unknown value fall through to the default and return an empty string;
        // only MAN, WOMAN and NOT_SPECIFIED have labels.
        switch (genderType) {
            case TypeGender.WOMAN:
                return context.getResources().getString(R.string.gender_woman);
            case TypeGender.MAN:
                return context.getResources().getString(R.string.gender_man);
            case TypeGender.NOT_SPECIFIED:
                return context.getResources().getString(R.string.gender_not_specified);
            default:
                return "";
        }
    }

    /**
     * Delete this object from the database.
     */
    @SuppressWarnings("unused")
    public void delete() {
        getDao().delete(this);
    }

    /*
     * GETTERS AND SETTERS.
     */

    @Nullable
    public BillingAccount getBillingAccount() {
        return billingAccount;
    }

    @Override
    public int getBillingAccountId() {
        // 0 stands for no linked billing account.
        return billingAccount != null ? billingAccount.getId() : 0;
    }

    @Override
    @Nullable
    public String getBirthDate() {
        return birthday;
    }

    public String getBirthday(String birthdayEmptyIfNotFound) {
        // Mutates the object: a null or empty birthday is replaced in the field by the fallback.
        // Later getBirthDate calls return that fallback too, and a save would store it.
        if (TextUtils.isEmpty(birthday)) {
            birthday = birthdayEmptyIfNotFound;
        }
        return birthday;
    }

    @Nullable
    public String getBirthdayWithFormatDDMMYYYY() {
        // A null birthday gives an empty string; any other value is passed to DateUtils for
        // formatting.
        return getBirthDate() != null
                ? DateUtils.getDateDDMMYYYY(getBirthDate())
                : "";
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    @Gender
    public int getGender() {
        return gender;
    }

    @Override
    public int getId() {
        return id;
    }

    @Nullable
    public Line getLine() {
        Line line = null;

        // Reads the lines of the account returned by getCurrent, not of this instance, and loads
        // the whole lazy collection to pick its first element.
        Line lines[] = getCurrent().lines.toArray(new Line[0]);
        if (lines.length > 0) {
            // Obtain the first one.
            line = lines[0];
        }

        return line;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public String getNickname() {
        return nick;
    }

    @Override
    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public RelationWeplanDeviceIdentity getRelationWeplanDeviceIdentity() {
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = null;

        // Same pattern as getLine: the current account's relations are loaded and the first is
        // returned. When there are none, a Crashlytics breadcrumb is logged and null is returned.
        RelationWeplanDeviceIdentity rels[] = getCurrent().relationWeplanDeviceIdentity.toArray(new RelationWeplanDeviceIdentity[0]);
        if (rels.length != 0) {
            relationWeplanDeviceIdentity = rels[0];
        } else {
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().log("getRelationWeplanDeviceIdentity not found any account");
        }

        return relationWeplanDeviceIdentity;
    }

    @Override
    public int getSignupType() {
        return signupType;
    }

    public int getStatus() {
        return status;
    }

    @Override
    @Nullable
    public String getSurname() {
        return surname;
    }

    public boolean isLocalLoginOK(@NonNull Bundle dataReceived) {
        boolean result = false;
        String password = dataReceived.getString("password");
        String phone = dataReceived.getString("telephone");
        String email = dataReceived.getString("email");

        // Email takes precedence: a valid email decides the result on its own, even when a
        // telephone is also present.
        if (Validator.isValidEmail(email)) {
            result = loginEmail(email, password);
        } else {
            // Without a valid email, the login is checked against the phone number.
            result = loginTelephone(phone, password);
        }

        return result;
    }

    /**
     * Comprueba si la cuenta está registrada.
     * <p><b>¡OJO!</b> <code>TypeSignupType = 0</code> es que NO está
     * registrada.</p>
     *
     * @return true, si está registrada.
     */
    public boolean isRegistered() {
        // Example: a sign-up type of -1 (SIGNUP_PROCESS_NOT_FOUND) still counts as registered
        // here.
        return signupType != 0;
    }

    public boolean isRegisteredFromV4() {
        return signupType == SIGNUP_PROCESS_NOT_FOUND;
    }

    /**
     * Update the local instance with the content wrote in the database.
     */
    public void refresh() {
        getDao().refresh(this);
    }

    /**
     * Save or Update the object into database.
     */
    public void save() {
        // createOrUpdate inserts when no row has this id and updates the row otherwise; the cache
        // is dropped only after the write returns.
        getDao().createOrUpdate(this);

        // Invalidate the cached SDK account so it is read again.
        new AccountRepositoryFactory().createSdkAccountRepository().invalidateCache();
    }

    public void setBillingAccount(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    public void setGender(@Gender int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLines(ForeignCollection<Line> lines) {
        this.lines = lines;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRelationWeplanDeviceIdentity(ForeignCollection<RelationWeplanDeviceIdentity> relationWeplanDeviceIdentity) {
        this.relationWeplanDeviceIdentity = relationWeplanDeviceIdentity;
    }

    public void setSignupType(int signupType) {
        this.signupType = signupType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * true maps to 1 and false to 0.
     */
    public void setStatus(boolean active) {
        setStatus(active ? 1 : 0);
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    private boolean loginEmail(String email, String password) {
        // Both email and password must match exactly; a null stored password never matches,
        // because the given password must be non-null and equals(null) is false.
        return email.equals(this.email) && password != null && password.equals(this.password);
    }

    private boolean loginTelephone(String telephone, String password) {
        // Only the first line's phone number is compared, so an account with no lines always fails
        // phone login.
        Line line = getLine();
        return line != null && line.getPhoneNumber().equals(telephone) && password.equals(this.password);
    }

    /**
     * Integer codes stored in the gender column.
     */
    public static class TypeGender {
        public static final int MAN = 0;
        public static final int WOMAN = 1;
        @SuppressWarnings("unused")
        public static final int OTHER = 2;
        public static final int NOT_SPECIFIED = -1;
    }

    /**
     * With SOURCE retention, the constraint exists only for lint and compile-time checks, not at
     * runtime.
     */
    @IntDef({TypeGender.MAN, TypeGender.WOMAN, TypeGender.OTHER, TypeGender.NOT_SPECIFIED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    /**
     * These keys double as column names for most of the profile fields above.
     */
    public class Json {
        public static final String BIRTHDAY = "birthday";
        public static final String EMAIL = "email";
        public static final String GENDER = "gender";
        public static final String NAME = "name";
        public static final String NICK = "nick";
        public static final String PASSWORD = "password";
        public static final String SIGNUP_TYPE = "signupType";
        public static final String STATUS = "status";
        public static final String SURNAME = "surname";
    }

    /**
     * Column name constants; several repeat Json values (for example, NAME and FIELD_NAME are both
     * name), and this class uses only FIELD_SIGNUP_TYPE as a column name.
     */
    public static final String FIELD_ID_BILLING_ACCOUNT = "id_billing_account";
    public static final String FIELD_SIGNUP_DATETIME = "signup_datetime";
    public static final String FIELD_CREATION_DATETIME = "creation_datetime";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_ID_CURRENT_PLAN = "id_current_plan";
    public static final String FIELD_SIGNUP_TYPE = "signup_type";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SURNAME = "surname";
    public static final String FIELD_NICK = "nick";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_PASSWORD = "password";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_GENDER = "gender";
}

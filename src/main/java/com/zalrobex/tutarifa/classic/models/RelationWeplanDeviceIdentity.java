package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One row links an account, a device identity and a sim, plus country, taxes, token data and the
 * app and OS versions.
 */
@DatabaseTable(tableName = "relation_weplan_device_identity")
public class RelationWeplanDeviceIdentity {

    public static int ID_INVALID = -999;
    public static final int TOKEN_EXPIRATION_DEFAULT = 0;

    public static final String FIELD_ID_WEPLAN_ACCOUNT = "id_weplan_account";
    public static final String FIELD_ID_DEVICE_IDENTITY = "id_device_identity";
    public static final String FIELD_COUNTRY_ISO = "country_iso";
    public static final String FIELD_TAXES = "taxes";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_TOKEN_EXPIRATION = "token_expiration";
    public static final String FIELD_GCM_TOKEN = "gcm_token";
    public static final String FIELD_APP_VERSION = "app_version";
    public static final String FIELD_OS_VERSION = "os_version";
    public static final String FIELD_ID_SIM = "id_sim";
    public static final String FIELD_STATUS = "status";


    /**
     * Model attributes
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    /**
     * Account, device identity and sim are stored as foreign ids and may not be null in the table.
     */
    @DatabaseField(columnName = FIELD_ID_WEPLAN_ACCOUNT, foreign = true, canBeNull = false)
    private WeplanAccount weplanAccount;

    @DatabaseField(columnName = FIELD_ID_DEVICE_IDENTITY, foreign = true, canBeNull = false)
    private DeviceIdentity deviceIdentity;

    @DatabaseField(columnName = FIELD_COUNTRY_ISO)
    private String countryIso;

    @DatabaseField(columnName = FIELD_TAXES)
    private float taxes;

    @DatabaseField(columnName = FIELD_TOKEN)
    private String token;

    @DatabaseField(columnName = FIELD_TOKEN_EXPIRATION)
    private long tokenExpiration;

    @DatabaseField(columnName = FIELD_GCM_TOKEN)
    private String gcmToken;

    @DatabaseField(columnName = FIELD_APP_VERSION)
    private String appVersion;

    @DatabaseField(columnName = FIELD_OS_VERSION)
    private String osVersion;

    @DatabaseField(columnName = FIELD_ID_SIM, foreign = true, canBeNull = false)
    private Sim sim;

    @DatabaseField(columnName = FIELD_STATUS)
    private int status;


    /**
     * Key names used when this relation appears in JSON elsewhere; parseFromJSONObject reads the
     * shorter "irwd" key instead.
     */
    public static class Json {

        public static final String ID_RELATION_WEPLAN_DEVICE_IDENTITY = "idRelationWeplanDeviceIdentity";
    }

    /**
     * Empty constructor
     */
    public RelationWeplanDeviceIdentity() {

    }

    /**
     * builder constructor
     * @param builder is the instance of the builder
     */
    public RelationWeplanDeviceIdentity(Builder builder) {
        // The builder id is kept as is; allowGeneratedIdInsert lets the row be inserted with it
        // instead of a generated one.
        id = builder.id;
        weplanAccount = builder.weplanAccount;
        deviceIdentity = builder.deviceIdentity;
        countryIso = builder.countryIso;
        taxes = builder.taxes;
        token = builder.token;
        tokenExpiration = builder.tokenExpiration;
        gcmToken = builder.gcmToken;
        appVersion = builder.appVersion;
        osVersion = builder.osVersion;
        sim = builder.newSim;
        status = builder.status;

    }

    /**
     * getById function
     * @param id of the object
     * @return the stored relation or null
     */
    public static RelationWeplanDeviceIdentity getById(int id) {
        return getDao().queryForId(id);
    }


    /**
     * getCurrent function
     * @return the newest active relation of the current account or null
     */
    public static RelationWeplanDeviceIdentity getCurrent() {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            int idWeplanAccount = weplanAccount.getId();

            // Ordering by _id descending makes queryForFirst return the highest id; if several
            // relations are active, the newest one wins.
            Where<RelationWeplanDeviceIdentity, Integer> where = getDao().queryBuilder().orderBy("_id", false).where();
            try {
                where.eq(FIELD_ID_WEPLAN_ACCOUNT, idWeplanAccount);
                where.and();
                where.eq(FIELD_STATUS, 1);

                // Returns null when the account has no active relation; query errors are logged
                // and also end in null.
                return where.queryForFirst();
            } catch (SQLException e) {
                Timber.e(e ,"getCurrent SQLException");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return null;
    }

    /**
     * getDao function
     * @return the dao of this model
     */
    public static RuntimeExceptionDao<RelationWeplanDeviceIdentity, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationWeplanDeviceIdentity.class);
    }

    /**
     * getMostRecentRelation function
     * @return the newest relation of the current account or null
     */
    public static RelationWeplanDeviceIdentity getMostRecentRelation() {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            int idWeplanAccount = weplanAccount.getId();

            // Unlike getCurrent, this ignores status and returns the newest relation whether or
            // not it is active.
            Where<RelationWeplanDeviceIdentity, Integer> where = getDao().queryBuilder().orderBy("_id", false).where();
            try {
                where.eq(FIELD_ID_WEPLAN_ACCOUNT, idWeplanAccount);

                return where.queryForFirst();
            } catch (SQLException e) {
                Timber.e(e ,"getMostRecentRelation SQLException");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return null;
    }

    public static RelationWeplanDeviceIdentity parseFromJSONObject(JSONObject jsonObject) {
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = null;
        try {
            // A missing or non-integer key among "irwd", "waid", "idi" and "is" throws here, and
            // the catch below turns any failure into a null return.
            int idRelationWeplanDeviceIdentity = jsonObject.getInt("irwd");

            // Reusing the stored row keeps fields absent from the JSON, such as gcmToken, at their
            // stored values.
            relationWeplanDeviceIdentity = getById(idRelationWeplanDeviceIdentity);

            if (relationWeplanDeviceIdentity == null) {
                relationWeplanDeviceIdentity = new RelationWeplanDeviceIdentity();
            }

            // The id comes from the server and is kept as primary key
            relationWeplanDeviceIdentity.setId(idRelationWeplanDeviceIdentity);

            int idWeplanAccount = jsonObject.getInt("waid");

            WeplanAccount weplanAccount = WeplanAccount.getById(idWeplanAccount);

            // When the account is not stored locally, the field keeps its stored value, or stays
            // null on a new instance, although the column is declared non-null.
            if (weplanAccount != null) {
                relationWeplanDeviceIdentity.setWeplanAccount(weplanAccount);
            }

            int idDeviceIdentity = jsonObject.getInt("idi");

            DeviceIdentity deviceIdentity = DeviceIdentity.getById(idDeviceIdentity);

            if (deviceIdentity != null) {
                relationWeplanDeviceIdentity.setDeviceIdentity(deviceIdentity);
            }

            int idSim = jsonObject.getInt("is");

            Sim sim = Sim.getById(idSim);

            if (sim != null) {
                relationWeplanDeviceIdentity.setSim(sim);
            }

            if (jsonObject.has("ci")) {
                relationWeplanDeviceIdentity.setCountryIso(jsonObject.getString("ci"));
            }

            // An absent "taxes" key gives 0.0 and overwrites any stored taxes.
            relationWeplanDeviceIdentity.setTaxes((float) jsonObject.optDouble("taxes", 0.0));

            // Every parsed relation is marked active (status 1), so it becomes a candidate for
            // getCurrent() once saved.
            relationWeplanDeviceIdentity.setStatus(1);

            // Without a "t" key, the token and its expiration keep their stored values.
            if (jsonObject.has("t")) {
                String token = jsonObject.getString("t");
                relationWeplanDeviceIdentity.setTokenAndCalculateExpiration(token);
            }

            // Records the version of the app running now, not a value from the JSON; nothing is
            // saved here, so the caller must call save().
            relationWeplanDeviceIdentity.setAppVersion("" + AppVersionUtils.getAppVersion(AppWePlan.getInstance()));
            relationWeplanDeviceIdentity.setOsVersion(OSVersionUtils.getAndroidVersion());

        } catch (Exception e) {
            relationWeplanDeviceIdentity = null;
            e.printStackTrace();
        }

        return relationWeplanDeviceIdentity;
    }

    /**
     * Delete an instance from de db
     */
    public void delete() {
        getDao().delete(this);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public int getId() {
        return id;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public Sim getSim() {
        return sim;
    }

    public int getStatus() {
        return status;
    }

    public float getTaxes() {
        return taxes;
    }

    public String getToken() {
        return token;
    }

    public long getTokenExpiration() {
        return tokenExpiration;
    }

    public WeplanAccount getWeplanAccount() {
        return weplanAccount;
    }

    /**
     * refresh function
     */
    public void refresh() {
        getDao().refresh(this);
    }


    /**
     * getCurrentSim gets the current sim or null if not exits
     * @return null or the refreshed sim
     */
    public static Sim getCurrentSim() {
        Sim sim = null;
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = getCurrent();

        if (relationWeplanDeviceIdentity != null) {
            // The foreign sim holds little more than its id until refreshed, so it is reloaded
            // from its table before being returned.
            relationWeplanDeviceIdentity.getSim().refresh();
            sim = relationWeplanDeviceIdentity.getSim();
        }
        return sim;
    }

    /**
     * save the currents data
     * @return true if is ok else otherwise
     */
    public boolean save() {
        boolean ok = false;
        // createOrUpdate keys on _id, so a relation parsed from the server updates its row when
        // that id already exists.
        Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(this);

        // Invalidates the cached SDK account
        new AccountRepositoryFactory().createSdkAccountRepository().invalidateCache();

        if (status.isCreated() || status.isUpdated()) {
            ok = true;
        }
        return ok;
    }

    /**
     * setAppVersion function
     * @param appVersion is the new value
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * setCountryIso function
     * @param countryIso is the new value
     */
    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    /**
     * setDeviceIdentity function
     * @param deviceIdentity is the new value
     */
    public void setDeviceIdentity(DeviceIdentity deviceIdentity) {
        this.deviceIdentity = deviceIdentity;
    }

    /**
     * setGcmToken function
     * @param gcmToken is the new value
     */
    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    /**
     * setId function
     * @param id is the new value
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * setOsVersion function
     * @param osVersion is the new value
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * setSim function
     * @param sim is the new value
     */
    public void setSim(Sim sim) {
        this.sim = sim;
    }

    /**
     * setStatus function
     * @param status is the new value
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * setTaxes function
     * @param taxes is the new value
     */
    public void setTaxes(float taxes) {
        this.taxes = taxes;
    }

    /**
     * setToken function
     * @param token is the new value
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * setTokenAndCalculateExpiration function
     * @param token is the token
     */
    public void setTokenAndCalculateExpiration(String token) {
        // Config 34 holds the token lifetime in seconds
        int tokenExpirationSeconds = Config.getById(34).getInt();
        // Worked example: a stored lifetime of 3600 seconds gives an expiration of now plus
        // 3,600,000 milliseconds, as epoch milliseconds.
        long tokenExpiration = DateTime.now().getMillis() + (tokenExpirationSeconds * 1000L);

        this.token = token;
        this.tokenExpiration = tokenExpiration;
    }

    /**
     * setTokenExpiration function
     * @param tokenExpiration is the new value
     */
    public void setTokenExpiration(long tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }

    /**
     * setWeplanAccount function
     * @param weplanAccount is the new value
     */
    public void setWeplanAccount(WeplanAccount weplanAccount) {
        this.weplanAccount = weplanAccount;
    }

    /**
     * toString function
     * @return the object as pretty printed json
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    /**
     * updateCountry with the new country code
     * @param countryIso is the new value
     * @return true if is ok else otherwise
     */
    public boolean updateCountry(@NonNull CountryCode countryIso) {
        setCountryIso(countryIso.getIsoCode());

        // Buscamos los taxes para el pais
        Country country = Country.getCountryByISO(countryIso.getIsoCode());
        if (country != null) {
            // Country existe en la base de datos!!
            setTaxes(country.getDefaultTaxes());
        }

        return save();
    }

    /**
     * updateJustTokenExpiration  updates a just the token expiration time field
     */
    public void updateJustTokenExpiration() {
        // Uses the same Config 34 lifetime and the same arithmetic as
        // setTokenAndCalculateExpiration, but leaves the token untouched and persists straight
        // away.
        int tokenExpirationSeconds = Config.getById(34).getInt();
        long tokenExpiration = DateTime.now().getMillis() + (tokenExpirationSeconds * 1000L);

        this.tokenExpiration = tokenExpiration;

        // The result of save() is ignored, so callers cannot tell whether the new expiration
        // reached the database.
        save();
    }

    /**
     * updateCountry with the new country
     * @param country is the new value
     * @return true if is ok else otherwise
     */
    public boolean updateCountry(@NonNull Country country) {
        // Unlike the CountryCode overload, taxes are always replaced by the country's default.
        setCountryIso(country.getIso());
        setTaxes(country.getDefaultTaxes());

        return save();
    }

    /**
     * Class builder
     */
    public static class Builder implements IBuilder<RelationWeplanDeviceIdentity> {
        private int id;
        private WeplanAccount weplanAccount;
        private DeviceIdentity deviceIdentity;
        private String countryIso;
        private float taxes;
        private String token;
        private long tokenExpiration;
        private String gcmToken;
        private String appVersion;
        private String osVersion;
        private Sim newSim;
        private int status;



        /**
         * Copies the given relation with a new id and sim, marked as active.
         * @param relationWeplanDeviceIdentity  RelationWeplanDeviceIdentity
         */
        public Builder(RelationWeplanDeviceIdentity relationWeplanDeviceIdentity, int id, Sim newSim) {
            // Comprobamos que exista
            if (relationWeplanDeviceIdentity == null) {
                throw new IllegalArgumentException("Need a relationWeplanDeviceIdentity for copy");
            }

           // The id is given by the caller, while account, device identity, country, taxes, token,
           // expiration, GCM token and versions are copied from the source.
           this.id = id;
           this.weplanAccount = relationWeplanDeviceIdentity.getWeplanAccount();
           this.deviceIdentity = relationWeplanDeviceIdentity.getDeviceIdentity();
           this.countryIso = relationWeplanDeviceIdentity.getCountryIso();
           this.taxes = relationWeplanDeviceIdentity.getTaxes();
           this.token = relationWeplanDeviceIdentity.getToken();
           this.tokenExpiration = relationWeplanDeviceIdentity.getTokenExpiration();
           this.gcmToken = relationWeplanDeviceIdentity.getGcmToken();
           this.appVersion = relationWeplanDeviceIdentity.getAppVersion();
           this.osVersion = relationWeplanDeviceIdentity.getOsVersion();


           // Then the new sim is set and the relation is marked active.
           setSim(newSim);
           // The source status is not copied, so the copy is always active whatever the source
           // was.
           setStatusActive();
        }


        /**
         * setSim
         * @param sim is the new value
         * @return the builder
         */
        public Builder setSim(Sim sim) {
            newSim = sim;
            return this;
        }


        /**
         * setStatusActive
         * @return the builder
         */
        public Builder setStatusActive() {
            status = 1;
            return this;
        }

        /**
         * build.
         *
         * @return the RelationWeplanDeviceIdentity object.
         */
        @Override
        public RelationWeplanDeviceIdentity build() {
            // Zero and negative ids are rejected, which also refuses ID_INVALID (-999).
            if (id <= 0) {
                throw new IllegalArgumentException("Id of relationWeplanDeviceIdentity can not be less than 0");
            }

            // A sim is required because the sim column is declared non-null.
            if (newSim == null) {
                throw new IllegalArgumentException("Sim can not be null");
            }

            // Creamos el objeto!.
            return new RelationWeplanDeviceIdentity(this);
        }
    }

}

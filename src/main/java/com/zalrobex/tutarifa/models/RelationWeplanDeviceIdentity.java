/*
 * Persists, through ORMLite, the link between an account, a device identity and a SIM, together
 * with a session token and its expiry, a push token, taxes, and the app and OS versions.
 * getCurrent finds the link with status 1 for the account that WeplanAccount reports as current.
 * parseFromJSONObject builds or refreshes a link from a JSON object: it reuses a stored row with
 * the same id, resolves the account, device identity and SIM by their ids, and stamps the token
 * expiry through setTokenAndCalculateExpiration. It does not write to the database, so a caller
 * has to call save afterwards.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "relation_weplan_device_identity")
public class RelationWeplanDeviceIdentity {

    public static final String FIELD_ID_SIM = "id_sim";
    public static final String FIELD_COUNTRY_ISO = "country_iso";

    public static final String FIELD_ID_WEPLAN_ACCOUNT = "id_weplan_account";
    public static final String FIELD_ID_DEVICE_IDENTITY = "id_device_identity";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_TOKEN_EXPIRATION = "token_expiration";
    public static final String FIELD_GCM_TOKEN = "gcm_token";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_APP_VERSION = "app_version";
    public static final String FIELD_OS_VERSION = "os_version";
    public static final String FIELD_TAXES = "taxes";

    public static class Json {
        public static final String ID_RELATION_WEPLAN_DEVICE_IDENTITY = "idRelationWeplanDeviceIdentity";
    }

    public static final int TOKEN_EXPIRATION_DEFAULT = 0;

    /**
     * allowGeneratedIdInsert keeps the id set in parseFromJSONObject, so save updates the row with
     * that id or creates one under it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    /**
     * Read from the JSON key taxes, with 0 as the default when the key is absent.
     */
    @DatabaseField(columnName = FIELD_TAXES)
    private float taxes;
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_WEPLAN_ACCOUNT)
    private WeplanAccount weplanAccount;
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_DEVICE_IDENTITY)
    private DeviceIdentity deviceIdentity;
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_SIM)
    private Sim sim;
    @DatabaseField(columnName = FIELD_COUNTRY_ISO)
    private String countryIso;
    @DatabaseField(columnName = FIELD_TOKEN)
    private String token;
    /**
     * Holds an absolute expiry in epoch milliseconds, set by setTokenAndCalculateExpiration.
     */
    @DatabaseField(columnName = FIELD_TOKEN_EXPIRATION)
    private long tokenExpiration;

    @DatabaseField(columnName = FIELD_GCM_TOKEN)
    private String gcmToken;

    /**
     * The value 1 marks the link that getCurrent looks for, and parseFromJSONObject always sets 1.
     */
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;
    @DatabaseField(columnName = FIELD_APP_VERSION)
    private String appVersion;
    @DatabaseField(columnName = FIELD_OS_VERSION)
    private String osVersion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WeplanAccount getWeplanAccount() {
        return weplanAccount;
    }

    public void setWeplanAccount(WeplanAccount weplanAccount) {
        this.weplanAccount = weplanAccount;
    }

    public DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }

    public void setDeviceIdentity(DeviceIdentity deviceIdentity) {
        this.deviceIdentity = deviceIdentity;
    }

    public Sim getSim() {
        return sim;
    }

    public void setSim(Sim sim) {
        this.sim = sim;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenExpiration() {
        return tokenExpiration;
    }

    public void setTokenExpiration(long tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public float getTaxes() {
        return taxes;
    }

    public void setTaxes(float taxes) {
        this.taxes = taxes;
    }

    /**
     * SQL errors from this DAO surface as unchecked exceptions, so save, delete and getById do not
     * catch them.
     */
    public static RuntimeExceptionDao<RelationWeplanDeviceIdentity, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationWeplanDeviceIdentity.class);
    }


    /**
     * Returns the active relation of the current account, or null if there is none.
     */
    public static RelationWeplanDeviceIdentity getCurrent() {
        RelationWeplanDeviceIdentity deviceIdentity = null;
        // Without a current account the method returns null without running a query.
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();

        if (weplanAccount != null) {
            int weplanAccountId = weplanAccount.getId();
            Where<RelationWeplanDeviceIdentity, ?> where = getDao().queryBuilder().where();
            try {
                where.eq(FIELD_ID_WEPLAN_ACCOUNT, weplanAccountId);
                where.and();
                where.eq(FIELD_STATUS, 1);
                // queryForFirst returns the first match or null. If several links for the account
                // have status 1, no order decides which one comes back.
                deviceIdentity = getDao().queryForFirst(where.prepare());
            } catch (SQLException e) {
                // Both catch blocks log the error, and the method then returns null.
                Timber.e(e, "Error to get RelationWeplanDeviceIdentity");
            } catch (IllegalStateException e) {
                Timber.e(e, "Error query prepare");
            }
        }

        return deviceIdentity;
    }

    public boolean save() {
        // Inserts when no row has this id, otherwise updates that row.
        @SuppressWarnings("rawtypes") Dao.CreateOrUpdateStatus status = RelationWeplanDeviceIdentity.getDao().createOrUpdate(this);
        // Returns true when a row was inserted or at least one row was updated.
        return status.isCreated() || status.isUpdated();
    }

    public void delete() {
        RelationWeplanDeviceIdentity.getDao().delete(this);
    }

    public static RelationWeplanDeviceIdentity getById(int id) {
        return getDao().queryForId(id);
    }

    public static RelationWeplanDeviceIdentity parseFromJSONObject(JSONObject JSONobject) {
        RelationWeplanDeviceIdentity item = null;

        try {
            // irwd, waid, idi and is are read with getInt, so a missing or non-numeric value
            // throws and the whole parse returns null.
            int id = JSONobject.getInt("irwd");
            // An existing row with this id is reused, so any field not set below keeps its stored
            // value.
            item = getById(id);

            if (item == null) {
                item = new RelationWeplanDeviceIdentity();
            }

            item.setId(id);
            // WeplanAccount
            int weplanAccountId = JSONobject.getInt("waid");
            WeplanAccount weplanAccount = WeplanAccount.getById(weplanAccountId);

            // If the account is not found locally, the field keeps its previous value, which is
            // null for a new object. The device identity and SIM below follow the same rule.
            if (weplanAccount != null) {
                item.setWeplanAccount(weplanAccount);
            }
            // DeviceIdentity
            int deviceIdentityId = JSONobject.getInt("idi");
            DeviceIdentity deviceIdentity = DeviceIdentity.getById(deviceIdentityId);

            if (deviceIdentity != null) {
                item.setDeviceIdentity(deviceIdentity);
            }
            // Sim
            int simId = JSONobject.getInt("is");
            Sim sim = Sim.getById(simId);

            if (sim != null) {
                item.setSim(sim);
            }

            // CountryISO
            if (JSONobject.has("ci"))
                item.setCountryIso(JSONobject.getString("ci"));
            // optDouble falls back to 0.0 when taxes is missing or not a number, and the value is
            // then narrowed to float.
            item.setTaxes((float) JSONobject.optDouble("taxes", 0.0d));
            // Parsed links are always marked active.
            item.setStatus(1);

            // Without the t key, the token and its expiry keep their stored values, or stay unset
            // for a new object.
            if (JSONobject.has("t")) {
                item.setTokenAndCalculateExpiration(JSONobject.getString("t"));
            }

            // The app and OS versions come from the running device, not from the JSON.
            item.setAppVersion(String.valueOf(Utils.getAppVersion(AppWePlan.getInstance())));
            item.setOsVersion(Utils.getAndroidVersion());

        } catch (Exception e) {
            // Any exception, including a JSONException or an unchecked error from the lookups,
            // discards the partly filled object.
            item = null;
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Refresh.
     */
    public void refresh() {
        // Reloads the fields from the row with this id.
        RelationWeplanDeviceIdentity.getDao().refresh(this);
    }

    /**
     * Stores the token and sets its expiry to now plus the config timeout. Example: 3600 seconds
     * gives now + 3,600,000 ms.
     */
    public void setTokenAndCalculateExpiration(String token) {
        // Config 34 holds the token timeout in seconds
        Config confTokenExpiration = Config.getById(34);
        int tokenExpirationDefaultSeconds = confTokenExpiration.getInt();
        // The 1000L literal makes the multiplication long, so a large seconds value cannot
        // overflow int arithmetic.
        long tokenExpiration = (DateTime.now().getMillis()) + (1000L * tokenExpirationDefaultSeconds);
        this.setToken(token);
        this.setTokenExpiration(tokenExpiration);
    }

}

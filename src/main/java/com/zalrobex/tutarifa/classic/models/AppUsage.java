/*
 * Stores records of one app's usage at a millisecond timestamp in the app_usage table through
 * ORMLite: usage time, launch count, and bytes sent and received over wifi, mobile and roaming.
 * Each record is tied to a RelationLinePlan. Records are made with the nested Builder, written one
 * at a time with save() or together with saveBatch(), and found by package or UID plus an exact
 * date. A status column marks whether a row was sent; restorePendingAppStatusFromPackage resets
 * rows named in a type-4 SendingPackage to not sent. Helpers built on query builders catch
 * SQLException and log it, returning null, zero or an empty list where they return a value.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName = "app_usage")
public class AppUsage {

    /**
     * Must stay equal to the tableName in the annotation above, because the raw SQL in
     * addIsFreeApp and getFreeConsumptionByDateAndRelationLinePlan uses this constant.
     */
    public static final String TABLE_DATA = "app_usage";
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_APP_UID = "app_uid";
    public static final String FIELD_APP_PACKAGE = "app_package";
    public static final String FIELD_APP_NAME = "app_name";
    public static final String FIELD_TIME_USAGE = "time_usage";
    public static final String FIELD_LAUNCHES = "launches";
    public static final String FIELD_WIFI_BYTES_SENT = "wifi_bytes_sent";
    public static final String FIELD_WIFI_BYTES_RECEIVED = "wifi_bytes_received";
    public static final String FIELD_MOBILE_BYTES_SENT = "mobile_bytes_sent";
    public static final String FIELD_MOBILE_BYTES_RECEIVED = "mobile_bytes_received";
    public static final String FIELD_ROAMING_BYTES_SENT = "roaming_bytes_sent";
    public static final String FIELD_ROAMING_BYTES_RECEIVED = "roaming_bytes_received";
    /**
     * FIELD_DATE and FIELD_STATUS name columns whose fields carry no columnName, so they match
     * only because ORMLite defaults a column name to the field name, date and status.
     */
    public static final String FIELD_DATE = "date";
    public static final String FIELD_IS_FREE = "is_free";
    public static final String FIELD_STATUS = "status";

    /**
     * Codes stored in the status column; a row built without setIsSent(true) starts as
     * STATUS_NOT_SENT.
     */
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;

    /**
     * With allowGeneratedIdInsert, a nonzero id from Builder.withId is inserted as given; an id of
     * 0 lets the database assign one, and createOrUpdate treats 0 as a new row.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    @DatabaseField
    private int status = 0;

    /**
     * Stored as the plan's id only; canBeNull=false matches build(), which refuses a null plan.
     */
    @DatabaseField(columnName = FIELD_ID_RELATION_LINE_PLAN, canBeNull = false, foreign = true)
    private RelationLinePlan relationLinePlan;

    @DatabaseField(columnName = FIELD_APP_UID)
    private long appUid;

    @DatabaseField(columnName = FIELD_APP_PACKAGE)
    private String appPackage;

    @DatabaseField(columnName = FIELD_APP_NAME)
    private String appName;

    @DatabaseField(columnName = FIELD_TIME_USAGE)
    private long timeUsage;

    @DatabaseField(columnName = FIELD_LAUNCHES)
    private long launches;

    @DatabaseField(columnName = FIELD_WIFI_BYTES_SENT)
    private long wifiSent;

    @DatabaseField(columnName = FIELD_WIFI_BYTES_RECEIVED)
    private long wifiReceived;

    @DatabaseField(columnName = FIELD_MOBILE_BYTES_SENT)
    private long mobileSent;

    @DatabaseField(columnName = FIELD_MOBILE_BYTES_RECEIVED)
    private long mobileReceived;

    @DatabaseField(columnName = FIELD_ROAMING_BYTES_SENT)
    private long roamingSent;

    @DatabaseField(columnName = FIELD_ROAMING_BYTES_RECEIVED)
    private long roamingReceived;

    /**
     * Epoch milliseconds as written by Builder.withDatetime; the lookups compare it exactly, so
     * callers must pass the very same millisecond value.
     */
    @DatabaseField
    private long date;

    /**
     * Kept as 1 or 0 rather than boolean; the constructor maps Builder.isFree to these values, and
     * addIsFreeApp creates the column with default 0.
     */
    @DatabaseField(columnName = FIELD_IS_FREE)
    private int isFree;

    /**
     * No-argument constructor that ORMLite needs to create instances when reading rows.
     */
    public AppUsage() {

    }

    /**
     * Keys of each object in a SendingPackage JSON array, read by
     * restorePendingAppStatusFromPackage.
     */
    private static final String JSON_DATE = "da";
    private static final String JSON_PACKAGE_NAME = "pn";

    /**
     * Collects values and builds an AppUsage; any field left unset stays 0, false or null, except
     * the plan, which build() requires.
     */
    public static class Builder implements IBuilder<AppUsage> {

        private int id;
        private boolean isSent;
        private RelationLinePlan relationLinePlan;
        private long appUid;
        private String appPackage;
        private String appName;
        private long timeUsage;
        private long launches;
        private long wifiSent;
        private long wifiReceived;
        private long mobileSent;
        private long mobileReceived;
        private long roamingSent;
        private long roamingReceived;
        private long date;
        private boolean isFree;

        /**
         * Looks the plan up by id; if that lookup yields null, build() later throws
         * IllegalArgumentException.
         */
        public Builder(int idRelationLinePlan) {
            this(RelationLinePlan.getById(idRelationLinePlan));
        }

        public Builder(RelationLinePlan relationLinePlan) {
            this.relationLinePlan = relationLinePlan;
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        /**
         * True maps to STATUS_SENT in the constructor; the default false gives STATUS_NOT_SENT.
         */
        public Builder setIsSent(boolean isSent) {
            this.isSent = isSent;
            return this;
        }


        public Builder setIsFree(boolean isFree) {
            this.isFree = isFree;
            return this;
        }

        public Builder withAppUid(long appUid) {
            this.appUid = appUid;
            return this;
        }

        public Builder withAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withTimeUsage(long timeUsage) {
            this.timeUsage = timeUsage;
            return this;
        }

        public Builder withLaunches(long launches) {
            this.launches = launches;
            return this;
        }

        public Builder withWifiConsumption(long sent, long received) {
            this.wifiSent = sent;
            this.wifiReceived = received;
            return this;
        }

        public Builder withMobileConsumption(long sent, long received) {
            this.mobileSent = sent;
            this.mobileReceived = received;
            return this;
        }

        public Builder withRoamingConsumption(long sent, long received) {
            this.roamingSent = sent;
            this.roamingReceived = received;
            return this;
        }

        /**
         * Keeps only epoch milliseconds, so the DateTime's zone is not stored; a null argument
         * throws NullPointerException.
         */
        public Builder withDatetime(DateTime dateTime) {
            this.date = dateTime.getMillis();
            return this;
        }

        @Override
        public AppUsage build() {
            // Checked here because the column is not nullable; a null plan would otherwise fail
            // only when the row is written.
            if (relationLinePlan == null) {
                throw new IllegalArgumentException("RelationLinePlan can not be null");
            }

            return new AppUsage(this);
        }
    }

    /**
     * Copies builder values one to one, turning the two boolean flags into the int codes stored in
     * status and is_free.
     */
    public AppUsage(Builder builder) {
        this.id = builder.id;
        this.status = builder.isSent ? STATUS_SENT : STATUS_NOT_SENT;
        this.relationLinePlan = builder.relationLinePlan;
        this.appUid = builder.appUid;
        this.appPackage = builder.appPackage;
        this.appName = builder.appName;
        this.timeUsage = builder.timeUsage;
        this.launches = builder.launches;
        this.wifiSent = builder.wifiSent;
        this.wifiReceived = builder.wifiReceived;
        this.mobileSent = builder.mobileSent;
        this.mobileReceived = builder.mobileReceived;
        this.roamingSent = builder.roamingSent;
        this.roamingReceived = builder.roamingReceived;
        this.date = builder.date;
        this.isFree = builder.isFree ? 1 : 0;
    }

    /**
     * Adds the is_free column to an existing table, giving old rows 0. SQLite rejects the
     * statement if the column already exists, and the runtime DAO then throws an unchecked
     * exception, so it must run only while the column is absent.
     */
    public static void addIsFreeApp() {
        String RAW_QUERY = "ALTER TABLE " + AppUsage.TABLE_DATA + " ADD COLUMN "
                + FIELD_IS_FREE + " INTEGER NOT NULL DEFAULT 0";

        getDao().executeRawNoArgs(RAW_QUERY);
    }

    /**
     * Removes every row whose date is less than or equal to the given milliseconds, so a row dated
     * exactly at the cutoff is deleted too; failures are logged, not thrown.
     */
    public static void deleteByOlderDate(long date) {
        final DeleteBuilder<AppUsage, Integer> deleteBuilder = getDao().deleteBuilder();

        try {
            Where<AppUsage, Integer> dst = deleteBuilder.where();
            dst.le(FIELD_DATE, date);

            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "Error deleting older AppUsage data");
        }
    }

    /**
     * Returns the label the PackageManager reports for the package, or null when the package is
     * not installed.
     */
    public static String getAppNameByPackageName(PackageManager
                                                         packageManager, String packageName) {

        Timber.d("getAppNameByPackageName: packageName: %s", packageName);

        String appName = null;

        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);

            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain application info");
        }

        return appName;
    }

    /**
     * Returns unsent rows within a date window; on a SQL error it returns the immutable empty
     * list, so callers must not add to the result.
     */
    @Deprecated
    public static List<AppUsage> getAppsNotSent() {
        List<AppUsage> usageList = Collections.emptyList();

        QueryBuilder<AppUsage, Integer> queryBuilder = getDao().queryBuilder();

        Where<AppUsage, Integer> where = queryBuilder.where();

        try {
            where.eq(FIELD_STATUS, STATUS_NOT_SENT);
            where.and(where,
                    where.or(
                            where.gt(FIELD_TIME_USAGE, 0),
                            where.gt(FIELD_LAUNCHES, 0),
                            where.gt(FIELD_MOBILE_BYTES_RECEIVED, 0),
                            where.gt(FIELD_MOBILE_BYTES_SENT, 0),
                            where.gt(FIELD_WIFI_BYTES_RECEIVED, 0),
                            where.gt(FIELD_WIFI_BYTES_SENT, 0),
                            where.gt(FIELD_ROAMING_BYTES_RECEIVED, 0),
                            where.gt(FIELD_ROAMING_BYTES_SENT, 0)
                    ));

            where.and();
            where.raw(FIELD_DATE + " BETWEEN 1467324000000 AND STRFTIME('%s'," +
                    "DATE('NOW'), 'utc') * 1000");

            // The raw condition bounds dates between a fixed millisecond value and an upper bound
            // SQLite computes from today's date in seconds, multiplied by 1000 to match the
            // millisecond dates stored here.
            usageList = where.query();
        } catch (SQLException e) {
            Timber.e(e, "getDataBeforeTodayTop20Apps SQLException");
        }

        return usageList;

    }

    /**
     * Finds the row for an exact package and millisecond date; with no match, or after a logged
     * SQL error, it returns null, and with several matches the first one the database returns.
     */
    public static AppUsage getByPackageAndDate(String packageName, long date) {
        Where<AppUsage, Integer> where = getDao().queryBuilder().where();
        AppUsage result = null;

        try {
            where.eq(FIELD_APP_PACKAGE, packageName);
            where.and();
            where.eq(FIELD_DATE, date);

            result = getDao().queryForFirst(where.prepare());
        } catch (SQLException e) {
            Timber.e(e, "SQL exception");
        }

        return result;
    }

    /**
     * Same lookup as getByPackageAndDate but keyed on the UID, the field equals() also uses.
     */
    public static AppUsage getByUIDAndDate(long uid, long date) {
        Where<AppUsage, Integer> where = getDao().queryBuilder().where();
        AppUsage result = null;

        try {
            where.eq(FIELD_APP_UID, uid);
            where.and();
            where.eq(FIELD_DATE, date);

            result = getDao().queryForFirst(where.prepare());
        } catch (SQLException e) {
            Timber.e(e, "SQL exception");
        }

        return result;
    }

    public static RuntimeExceptionDao<AppUsage, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(AppUsage.class);
    }

    /**
     * Sums mobile bytes received plus sent, roaming excluded, over usage rows whose package is
     * listed in custom_free_app under the given plan's id, with dates inclusive in [startDate,
     * endDate]; usage rows are not filtered by their own plan column. IFNULL turns an empty match
     * into 0, so one row always returns. For example, matching rows of 300+100 and 50+0 bytes give
     * 450.0. A SQL error is logged and gives 0.
     */
    public static double getFreeConsumptionByDateAndRelationLinePlan(RelationLinePlan relationLinePlan,
                                                                     long startDate, long endDate) {
        double result;

        try {
            String query = "SELECT IFNULL(SUM(" + FIELD_MOBILE_BYTES_RECEIVED +
                    " + " + FIELD_MOBILE_BYTES_SENT + "), 0) FROM " + TABLE_DATA + " au " +
                    "INNER JOIN custom_free_app fa ON" + " au." + FIELD_APP_PACKAGE +
                    " = fa.package_name" +
                    " WHERE fa.id_rel_line_plan = " + relationLinePlan.getId() +
                    " AND " + FIELD_DATE + " BETWEEN " + startDate + " AND " + endDate;

            // The raw query goes through InternetData's DAO; raw results come back as string
            // arrays, so the single sum column is parsed with parseDouble.
            GenericRawResults<String[]> data = InternetData.getDao().queryRaw(query);

            String[] results = data.getFirstResult();
            result = Double.parseDouble(results[0]);
        } catch (SQLException e) {
            Timber.e(e, "Error getFreeConsumptionMBInCurrentPeriod");
            result = 0d;
        }

        return result;
    }

    /**
     * Returns the newest row by date for the package, or null. LIKE without wildcards acts as
     * equality, except that SQLite's LIKE ignores ASCII case and treats % and _ in the name as
     * wildcards.
     */
    public static AppUsage getLastUsageByPackageName(String packageName) {
        Timber.d("getLastUsageByPackageName: %s", packageName);

        AppUsage result = null;

        QueryBuilder<AppUsage, Integer> queryBuilder = getDao().queryBuilder();

        try {
            queryBuilder.where().like(FIELD_APP_PACKAGE, packageName);
            queryBuilder.orderBy(FIELD_DATE, false);

            result = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            Timber.e(e, "Error at getLastUsageByPackageName");
        }

        return result;
    }

    /**
     * Returns the package's Linux UID, or 0 when the package is not found; 0 is also the appUid of
     * a record built without withAppUid.
     */
    public static long getUidByPackageName(PackageManager packageManager, String packageName) {
        long uid = 0;
        Timber.d("getUidByPackageName: packageName: %s", packageName);

        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager
                    .GET_META_DATA);
            uid = appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain application info");
        }
        return uid;
    }

    /**
     * Reads the data as a JSON array of objects, each with a package name and a date, and sets
     * each matching stored row back to STATUS_NOT_SENT. Entries with no stored row are skipped. A
     * JSONException, such as a missing key, ends the loop there, leaving earlier entries already
     * saved. Packages of other types are ignored.
     */
    public static void restorePendingAppStatusFromPackage(SendingPackage sendingPackage) {
        // Type 4 packages carry app usage entries
        if (sendingPackage.getType() == 4) {
            Timber.d("SendingPackage jsonData = %s", sendingPackage.getData());
            try {
                JSONArray listPackageNames = new JSONArray(sendingPackage.getData());
                JSONObject jsonObject;
                AppUsage appUsage;

                for (int i = 0; i < listPackageNames.length(); i++) {
                    jsonObject = listPackageNames.getJSONObject(i);
                    appUsage = getByPackageAndDate(
                            jsonObject.getString(JSON_PACKAGE_NAME),
                            jsonObject.getLong(JSON_DATE));

                    if (appUsage != null) {
                        appUsage.setStatus(STATUS_NOT_SENT);
                        appUsage.save();

                        Timber.d("AppUsage id %s", appUsage.getId());
                    }
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse sending package to JSONArray");
            }
        }
    }

    /**
     * Writes each record with createOrUpdate inside the DAO's batch-task call; an exception from
     * any write comes out of the runtime DAO as an unchecked exception.
     */
    public static void saveBatch(final List<AppUsage> appUsageList) {
        final RuntimeExceptionDao<AppUsage, Integer> dao = getDao();

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for(AppUsage appUsage : appUsageList) {
                    dao.createOrUpdate(appUsage);
                }
                return null;
            }
        });
    }

    /*  Updates the Id Relation Line Plan at table AppUsage
      *  @param oldRelationLinePlan The old object to update for the new RelationLinePlan object
      *  @param newRelationLinePlan The new object for update the old one*/
    public static void updateRelationLinePlan(RelationLinePlan oldRelationLinePlan,
                                              RelationLinePlan newRelationLinePlan) {
        // One UPDATE moves all rows of the old plan to the new plan's id; when the old plan has no
        // rows nothing changes, and SQL errors are only logged.
        UpdateBuilder<AppUsage, Integer> ub = getDao().updateBuilder();

        try {
            ub.updateColumnValue(FIELD_ID_RELATION_LINE_PLAN,
                    newRelationLinePlan.getId());
            ub.where().eq(FIELD_ID_RELATION_LINE_PLAN, oldRelationLinePlan.getId());
            ub.update();
        } catch (SQLException e) {
            Timber.e(e, "updateRelationLinePlan SqlException");
        }
    }

    /**
     * Inserts when id is 0, otherwise updates the row with this id, or inserts it if no such row
     * exists.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    /**
     * Equality uses only app UID and date, ignoring id, package, plan and counters; hashCode uses
     * the same two fields so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AppUsage) {
            return ((AppUsage) o).getAppUid() == this.appUid &&
                    ((AppUsage) o).getDate() == this.date;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int by XOR of its halves and combines them with 31; for appUid 10
        // and date 0 the hash is 31 * 10 + 0 = 310.
        return 31 * (int) (appUid ^ (appUid >>> 32)) + (int) (date ^ (date >>> 32));
    }

    public String getAppName() {
        return appName;
    }

    public long getAppUid() {
        return appUid;
    }

    public long getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getIsFree() {
        return isFree;
    }

    public long getLaunches() {
        return launches;
    }

    /**
     * Counts roaming traffic as mobile data: mobile 100 + 50 and roaming 10 + 0 bytes give 160.
     */
    public long getMobileDataUsed() {
        return mobileSent + mobileReceived + roamingSent + roamingReceived;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public long getMobileSent() {
        return mobileSent;
    }

    public String getPackage() {
        return appPackage;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public long getRoamingReceived() {
        return roamingReceived;
    }

    public long getRoamingSent() {
        return roamingSent;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeUsage() {
        return timeUsage;
    }

    public long getWifiReceived() {
        return wifiReceived;
    }

    public long getWifiSent() {
        return wifiSent;
    }

    public long getWifiUsed() {
        return wifiSent + wifiReceived;
    }

    /**
     * Looks only at byte counters; a row with usage time or launches but no traffic returns false.
     */
    public boolean hasConsumption() {
        return wifiReceived > 0l || wifiSent > 0l
                || mobileReceived > 0l || mobileSent > 0l
                || roamingReceived > 0l || roamingSent > 0l;
    }

    /**
     * Compares year and day of year of the stored date with the current time, both in the device's
     * default time zone, so the same day of another year returns false.
     */
    public boolean isDateTheSameDay() {
        Calendar today = Calendar.getInstance();
        Calendar appUsageDate = Calendar.getInstance();
        appUsageDate.setTimeInMillis(getDate());

        Timber.d("Today: %s, AppUsageDate: %s", today.get(Calendar.DAY_OF_YEAR),
                appUsageDate.get(Calendar.DAY_OF_YEAR));

        boolean result = appUsageDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                appUsageDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);

        Timber.d("isDateTheSameDay? %s", result);

        return result;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUid(long uid) {
        this.appUid = uid;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setLaunches(long launches) {
        this.launches = launches;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public void setPackage(String packageName) {
        this.appPackage = packageName;
    }

    public void setRelationLinePlan(RelationLinePlan rlp) {
        this.relationLinePlan = rlp;
    }

    public void setRoamingReceived(long roamingReceived) {
        this.roamingReceived = roamingReceived;
    }

    public void setRoamingSent(long roamingSent) {
        this.roamingSent = roamingSent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeUsage(long timeUsage) {
        this.timeUsage = timeUsage;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }
}

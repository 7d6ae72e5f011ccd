/*
 * Stores per-app, per-day usage records (screen time, launches, and bytes sent and received over
 * Wi-Fi, mobile and roaming) through ORMLite, and turns unsent rows into JSON packages for the
 * server. The sending path starts in createAppsDataSendingPackages. It pulls the top-traffic rows
 * of each past day with getDataBeforeTodayTop10Apps, serializes each slice through toJSONArray and
 * toJson, and queues it with SendingPackage. It then flips each row's status with markAppsAsSent
 * so the next query skips it. The other static helpers look up rows by uid, package or date range,
 * delete a day, and ask PackageManager for an app's label, uid or icon.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.statistics.ItemByDay;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.Interval;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Rows get a generated _id, and one app on one day is found by matching app_uid and date, as
 * cargarDatoUIDPorFecha does.
 */
@DatabaseTable(tableName = AppUsage.TABLE_DATA)
public class AppUsage implements ItemByDay {
    // Database table
    public static final String TABLE_DATA = "app_usage";

    // Database fields
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
    /**
     * ORMLite stores only the linked RelationLinePlan's id in this column, which is why toJson
     * refreshes the object before reading its device.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_RELATION_LINE_PLAN)
    private RelationLinePlan relationLinePlan;
    public static final String FIELD_APP_UID = "app_uid";
    @DatabaseField(columnName = FIELD_APP_UID)
    private long appUid;
    public static final String FIELD_APP_PACKAGE = "app_package";
    @DatabaseField(columnName = FIELD_APP_PACKAGE)
    private String appPackage;
    public static final String FIELD_APP_NAME = "app_name";
    @DatabaseField(columnName = FIELD_APP_NAME)
    private String appName;
    public static final String FIELD_TIME_USAGE = "time_usage";
    @DatabaseField(columnName = FIELD_TIME_USAGE)
    private long timeUsage;
    public static final String FIELD_LAUNCHES = "launches";
    @DatabaseField(columnName = FIELD_LAUNCHES)
    private long launches;
    public static final String FIELD_WIFI_BYTES_SENT = "wifi_bytes_sent";
    @DatabaseField(columnName = FIELD_WIFI_BYTES_SENT)
    private long wifiSent;
    public static final String FIELD_WIFI_BYTES_RECEIVED = "wifi_bytes_received";
    @DatabaseField(columnName = FIELD_WIFI_BYTES_RECEIVED)
    private long wifiReceived;
    public static final String FIELD_MOBILE_BYTES_SENT = "mobile_bytes_sent";
    @DatabaseField(columnName = FIELD_MOBILE_BYTES_SENT)
    private long mobileSent;
    public static final String FIELD_MOBILE_BYTES_RECEIVED = "mobile_bytes_received";
    @DatabaseField(columnName = FIELD_MOBILE_BYTES_RECEIVED)
    private long mobileReceived;
    public static final String FIELD_ROAMING_BYTES_SENT = "roaming_bytes_sent";
    @DatabaseField(columnName = FIELD_ROAMING_BYTES_SENT)
    private long roamingSent;
    public static final String FIELD_ROAMING_BYTES_RECEIVED = "roaming_bytes_received";
    @DatabaseField(columnName = FIELD_ROAMING_BYTES_RECEIVED)
    private long roamingReceived;
    public static final String FIELD_DATE = "date";
    /**
     * No columnName is given, so ORMLite names the column after the field, "date"; it must stay
     * equal to FIELD_DATE and the raw SQL, where it is compared as epoch milliseconds.
     */
    @DatabaseField
    private long date;
    public static final String FIELD_STATUS = "status";
    /**
     * The column is named implicitly, as with date, and new rows start unsent so the sending query
     * picks them up.
     */
    @DatabaseField
    private int status = STATUS_NOT_SENT;
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;

    // SERVER JSON Fields
    private static final String JSON_DATE = "da";
    /**
     * These are the short keys the server receives for each row; the device key "rwd" is written
     * inline in toJson.
     */
    private static final String JSON_WIFI_BYTES_SENT = "wns";
    private static final String JSON_MOBILE_BYTES_SENT = "mbs";
    private static final String JSON_ROAMING_BYTES_SENT = "rbs";
    private static final String JSON_WIFI_BYTES_RECEIVED = "wbr";
    private static final String JSON_MOBILE_BYTES_RECEIVED = "mbr";
    private static final String JSON_ROAMING_BYTES_RECEIVED = "rbr";
    private static final String JSON_PACKAGE_NAME = "pn";
    private static final String JSON_APP_NAME = "an";
    private static final String JSON_TIME_USAGE = "tu";
    private static final String JSON_LAUNCHES = "la";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public long getAppUid() {
        return appUid;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public String getPackage() {
        return appPackage;
    }

    public void setPackage(String packageName) {
        this.appPackage = packageName;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getTimeUsage() {
        return timeUsage;
    }

    public void setTimeUsage(long timeUsage) {
        this.timeUsage = timeUsage;
    }

    public long getLaunches() {
        return launches;
    }

    public void setLaunches(long launches) {
        this.launches = launches;
    }

    public long getWifiSent() {
        return wifiSent;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }

    public long getWifiReceived() {
        return wifiReceived;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public long getMobileSent() {
        return mobileSent;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public long getRoamingSent() {
        return roamingSent;
    }

    public void setRoamingSent(long roamingSent) {
        this.roamingSent = roamingSent;
    }

    public long getRoamingReceived() {
        return roamingReceived;
    }

    public void setRoamingReceived(long roamingReceived) {
        this.roamingReceived = roamingReceived;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public long getWifiUsed() {
        return wifiSent + wifiReceived;
    }

    /**
     * Roaming bytes count as mobile data, e.g. 100 mobile sent, 50 mobile received and 10 roaming
     * received give 160.
     */
    public long getMobileDataUsed() {
        return mobileSent + mobileReceived + roamingSent + roamingReceived;
    }

    public boolean isWifiUsed() {
        return (getWifiUsed() != 0);
    }

    public boolean isInternetDataUsed() {
        return (getMobileDataUsed() != 0);
    }

    // Static methods
    public static RuntimeExceptionDao<AppUsage, Integer> getDao() {
        // The DAO is fetched from the shared DatabaseHelper on each call; a RuntimeExceptionDao
        // wraps SQLException in unchecked exceptions, so most callers here need no checked
        // handling.
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(AppUsage.class);
    }

    /**
     * Ranks the apps of each day by total bytes and returns the unsent rows ranked within LIMIT
     * for days before today.
     */
    private static List<AppUsage> getDataBeforeTodayTop10Apps() {
        final int LIMIT = 10;
        // For each row a, the inner join counts the rows b of the same date whose traffic is at
        // least a's, leaving out b rows with zero traffic or whose name matches the localized
        // unknown-app label or two fixed patterns. That count is a's rank, so rank 1 is the day's
        // heaviest app. The outer part keeps rows dated before the start of today (SQLite seconds
        // times 1000), still unsent and with traffic, ordered by date and then from the highest
        // rank number down to 1.
        String sql = "SELECT c.* FROM app_usage AS c INNER JOIN " +
                "( SELECT a._id, COUNT(*) rank, SUM(b.wifi_bytes_sent)+SUM(b.wifi_bytes_received)+SUM(b.mobile_bytes_sent)+SUM(b.mobile_bytes_received)+SUM(b.roaming_bytes_sent)+SUM(b.roaming_bytes_received) total FROM app_usage AS a INNER JOIN app_usage AS b ON" +
                " (a.date = b.date) AND ((a.wifi_bytes_sent + a.wifi_bytes_received + a.mobile_bytes_sent + a.mobile_bytes_received + a.roaming_bytes_sent + a.roaming_bytes_received) " +
                " <=(b.wifi_bytes_sent + b.wifi_bytes_received + b.mobile_bytes_sent + b.mobile_bytes_received + b.roaming_bytes_sent + b.roaming_bytes_received)) AND b.app_name NOT LIKE '%" + AppWePlan.getInstance().getString(R.string.general_unknown_app) + "%'" +
                "AND b.app_name NOT LIKE '%cumberland%' AND b.app_name NOT LIKE '%com.google.uid.shared%' " +
                " and (b.wifi_bytes_sent + b.wifi_bytes_received + b.mobile_bytes_sent + b.mobile_bytes_received + b.roaming_bytes_sent + b.roaming_bytes_received) >0 GROUP BY a._id HAVING COUNT(*) <= " +
                LIMIT + ") AS d ON (c._id = d._id) " +
                " AND date<strftime('%s',DATE('now'), 'utc')*1000 AND app_name NOT LIKE '%" + AppWePlan.getInstance().getString(R.string.general_unknown_app) + "%'" +
                "AND app_name NOT LIKE '%cumberland%' AND  app_name NOT LIKE '%com.google.uid.shared%'" +
                " and total >0 AND status=" + STATUS_NOT_SENT +
                "  order by c.date, d.rank desc ";
        // The DAO's raw row mapper turns the rows into AppUsage objects, so the outer SELECT c.*
        // must keep returning the table's own columns.
        GenericRawResults<AppUsage> rawResults = AppUsage.getDao().queryRaw(sql, AppUsage.getDao().getRawRowMapper());
        // Stays null when reading the results throws SQLException.
        List<AppUsage> apps = null;
        try {
            apps = rawResults.getResults();
            rawResults.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return apps;
    }

    public static void createAppsDataSendingPackages(boolean sendAll) {
        // Split the unsent app usage into packages of SEND_LIMIT items, queue them for the
        // server and mark the applications as sent.
        final int SEND_LIMIT = 10;
        List<AppUsage> appsToSend = getDataBeforeTodayTop10Apps();
        int totalApps = appsToSend.size();
        ArrayList<AppUsage> dataSubList;
        if (totalApps > 0) {
            // With 25 rows, sendAll true gives 25/10 = 2 plus 1 for the remainder, making slices
            // 0–9, 10–19 and 20–24. With sendAll false only the 2 full slices go, and the last 5
            // stay unsent for a later call.
            int numberOfPackages = totalApps / SEND_LIMIT;
            if (sendAll && (totalApps % SEND_LIMIT > 0)) {
                numberOfPackages++;
            }
            for (int i = 0; i < numberOfPackages; i++) {
                int start = (i * SEND_LIMIT);
                int end = start + SEND_LIMIT - 1;

                if (sendAll) {
                    // For the last partial slice, e.g. start 20 and end 29 with 25 rows, end
                    // becomes 24.
                    if (end > totalApps) {
                        end = totalApps - 1;
                    }
                }
                if ((end + 1) > appsToSend.size()) {
                    end = appsToSend.size() - 1;
                }
                // The slice is copied because subList returns a view and toJSONArray takes an
                // ArrayList.
                dataSubList = new ArrayList<>(appsToSend.subList(start, end + 1));
                String data = toJSONArray(dataSubList).toString();
                SendingPackage.createSendingPackage(4, data);
                // Rows are flagged sent only after their package has been created.
                markAppsAsSent(dataSubList);
                dataSubList.clear();
            }
        }
    }

    /**
     * Returns null when the row has no RelationLinePlan or the plan has no device, so such rows
     * are not sent.
     */
    private JSONObject toJson() {
        JSONObject json = null;
        try {

            if (relationLinePlan != null) {
                // The linked plan is reloaded so its device, not just its id, is available.
                relationLinePlan.refresh();
                if (relationLinePlan.getRelationWeplanDevice() != null) {
                    json = new JSONObject();
                    json.put("rwd", relationLinePlan.getRelationWeplanDevice().getId());
                    json.put(JSON_DATE, date);
                    json.put(JSON_WIFI_BYTES_SENT, wifiSent);
                    json.put(JSON_MOBILE_BYTES_SENT, mobileSent);
                    json.put(JSON_ROAMING_BYTES_SENT, roamingSent);
                    json.put(JSON_WIFI_BYTES_RECEIVED, wifiReceived);
                    json.put(JSON_MOBILE_BYTES_RECEIVED, mobileReceived);
                    json.put(JSON_ROAMING_BYTES_RECEIVED, roamingReceived);
                    json.put(JSON_PACKAGE_NAME, appPackage);
                    json.put(JSON_APP_NAME, appName);
                    json.put(JSON_TIME_USAGE, timeUsage);
                    json.put(JSON_LAUNCHES, launches);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Rows whose toJson returns null are skipped, so the array can be shorter than the list or
     * empty.
     */
    public static JSONArray toJSONArray(ArrayList<AppUsage> apps) {
        JSONArray JSONarray = new JSONArray();
        int totalApps = apps.size();
        for (int i = 0; i < totalApps; i++) {
            AppUsage app = apps.get(i);
            JSONObject appJson = app.toJson();
            if (appJson != null) {
                JSONarray.put(appJson);
            }
        }
        return JSONarray;
    }

    /**
     * All saves run inside one ORMLite callBatchTasks call. Each save is createOrUpdate, so rows
     * with an existing _id are updated in place.
     */
    public static void markAppsAsSent(final List<AppUsage> apps) {
        RuntimeExceptionDao<AppUsage, Integer> dao = AppUsage.getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (AppUsage app : apps) {
                    app.setStatus(STATUS_SENT);
                    app.save();
                }
                return null;
            }
        });
    }

    /**
     * Returns the first row matching both the uid and the exact date in milliseconds. Returns null
     * when nothing matches or the query fails.
     */
    public static AppUsage cargarDatoUIDPorFecha(long appUid, long date) {
        AppUsage data = null;
        Where<AppUsage, ?> where = AppUsage.getDao().queryBuilder().where();
        try {
            where.eq(FIELD_APP_UID, appUid);
            where.and();
            where.eq(FIELD_DATE, date);
            data = AppUsage.getDao().queryForFirst(where.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Removes only rows whose date equals the value exactly, so it must be given the same
     * millisecond day value used when saving.
     */
    public static void deleteByDate(long date) {
        DeleteBuilder deleteBuilder = AppUsage.getDao().deleteBuilder();
        try {
            Where where = deleteBuilder.where();
            where.eq(FIELD_DATE, date);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite inserts when no row has this id and updates otherwise.
     */
    public void save() {
        AppUsage.getDao().createOrUpdate(this);
    }

    public static void saveBatch(final List<AppUsage> array) {
        RuntimeExceptionDao<AppUsage, Integer> dao = AppUsage.getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (AppUsage obj : array) {
                    // Calls the DAO directly rather than save(), inside the same batch.
                    dao.createOrUpdate(obj);
                }
                return null;
            }
        });
    }

    /*
    * Get data by application package name, descending from the date
    * */
    public static AppUsage getLastUsageByPackageName(String packageName) {

        Timber.d("getLastUsageByPackageName: %s", packageName);

        AppUsage dataApp = null;

        QueryBuilder<AppUsage, ?> queryBuilder = getDao().queryBuilder();
        try {
            queryBuilder.where().eq(FIELD_APP_PACKAGE, packageName);
            // Sorting by date with ascending set to false makes queryForFirst return the most
            // recent row; the result is null when the package has none.
            queryBuilder.orderBy(FIELD_DATE, false);
            dataApp = AppUsage.getDao().queryForFirst(queryBuilder.prepare());

        } catch (SQLException e) {
            Timber.e(e, "Error at getLastUsageByPackageName");
        }

        return dataApp;
    }

    /*
    * Get the application name base on the package name
    * */
    public static String getAppNameByPackageName(PackageManager packageManager, String packageName) {

        Timber.d("getAppNameByPackageName: packageName: %s", packageName);

        String appName = null;

        try {
            // If the package is not installed, NameNotFoundException is logged and null is
            // returned.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain application info");
        }

        return appName;
    }

    /*
    * Get the uid base on the package name
    * */
    public static long getUidByPackageName(PackageManager packageManager, String packageName) {

        Timber.d("getUidByPackageName: packageName: %s", packageName);

        // Stays 0 when the package cannot be found.
        long uid = 0;

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;

        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain application info");
        }

        return uid;
    }

    /*
    * Check date return true if it's for today
    * */
    public boolean isDateTheSameDay() {

        boolean isDateTheSameDay;

        Calendar today = Calendar.getInstance();
        Calendar appUsageDate = Calendar.getInstance();
        appUsageDate.setTimeInMillis(this.getDate());
        Timber.d("Today: %s, AppUsageDate: %s",
                today.get(Calendar.DAY_OF_YEAR),
                appUsageDate.get(Calendar.DAY_OF_YEAR));

        // The year must match too, otherwise the same day of the year in a different year would
        // count as today; the local default time zone is used.
        if ((appUsageDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&
                (appUsageDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))) {
            isDateTheSameDay = true;
        } else {
            isDateTheSameDay = false;
        }

        Timber.d("isDateTheSameDay? %s", isDateTheSameDay);

        return isDateTheSameDay;
    }

    /*
    *   Return the application icon
    */
    public static Drawable getAppIcon(Context context, String appPackage) {
        // This default icon is returned when the lookup below fails.
        Drawable appIcon = context.getResources().getDrawable(R.drawable.ico_app);
        try {
            // Only the text before the first colon is used, e.g. "com.example.app:remote" becomes
            // "com.example.app". An empty string or an unknown package falls into the catch and
            // keeps the default icon.
            String[] splitItemData = TextUtils.split(appPackage, ":");
            String packageName = splitItemData[0];
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception ex) {
            Timber.e(ex, "Error to obtain package icon");
        }

        return appIcon;
    }


    /*
    * Return list AppUsage order by date descending, for specific package app name
    * */
    public static List<AppUsage> getListUsageByPackageNameOrderByDate(@NonNull String packageName, @NonNull Interval range) {
        List<AppUsage> listAppUsage = new ArrayList<>();
        try {
            QueryBuilder<AppUsage, Integer> queryBuilder = getDao().queryBuilder();

            // BETWEEN includes both ends of the interval's millisecond range.
            queryBuilder
                    .where()
                    .between(FIELD_DATE, range.getStartMillis(), range.getEndMillis())
                    .and()
                    .eq(FIELD_APP_PACKAGE, packageName);

            String orderBy = FIELD_DATE + " DESC";

            queryBuilder.orderByRaw(orderBy);

            PreparedQuery<AppUsage> preparedQuery = queryBuilder.prepare();

            Timber.d("query -> " + queryBuilder.prepareStatementString());

            // On SQLException the initial empty list is returned, never null.
            listAppUsage = getDao().query(preparedQuery);
        } catch (SQLException e) {
            Timber.e(e, "Error to getListUsageByPackageNameOrderByDate");
        }

        return listAppUsage;
    }
}

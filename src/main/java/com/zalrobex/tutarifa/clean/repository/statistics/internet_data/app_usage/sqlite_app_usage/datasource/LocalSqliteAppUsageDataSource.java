/*
 * Reads and writes per-day app usage rows through the ORMLite DAO of AppUsage and wraps them as
 * SqliteAppUsage, EmptyAppUsage or SqliteAppUsageGroup. Date-range queries use SQL BETWEEN on the
 * long date column, so both ends are included. Grouped queries sum each package with the raw
 * column list from getSelectRawForGroupedQueries, then mark each group free by matching its
 * package against a custom free app list fetched once per call. Query methods catch SQLException,
 * log it with Timber and return what they have so far, or an empty result. Updates set status back
 * to 0, which is the value getUnsentApps selects.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.repository.datasource.RelationLinePlanDependantBasicDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources.SqliteDataCustomFreeAppsDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppInfo;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.EmptyAppUsage;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.SqliteAppUsage;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.SqliteAppUsageGroup;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

public class LocalSqliteAppUsageDataSource
        extends RelationLinePlanDependantBasicDataSource<AppUsageUpdatable, AppUsage>
        implements SqliteAppUsageDataSource<SqliteAppUsage, SqliteAppUsageGroup> {

    /**
     * May be null; addUsedAppWithoutConsumption then writes nothing, and createAppUsage passes it
     * to the builder unchanged.
     */
    private RelationLinePlan currentRelationLinePlan;
    /**
     * Built for the same plan; it supplies the free app list for both grouped queries.
     */
    private SqliteDataCustomFreeAppsDataSource customFreeAppsDataSource;

    public LocalSqliteAppUsageDataSource(
            RelationLinePlan currentRelationLinePlan) {
        super(AppUsage.class, currentRelationLinePlan);
        this.currentRelationLinePlan = currentRelationLinePlan;
        customFreeAppsDataSource = new SqliteDataCustomFreeAppsDataSource(currentRelationLinePlan);
    }

    @Override
    public void addUsedAppWithoutConsumption(AppInfo myApp,
                                             String temporaryDate,
                                             long dayToCountConsumption,
                                             long usageTimeInMillis,
                                             int launches) {
        // Reusing the row found for this uid and day means a repeated call updates that row
        // instead of adding a second one.
        AppUsage usageApp = AppUsage.getByUIDAndDate(myApp.getUid(), dayToCountConsumption);

        // Without a plan nothing is saved, and an existing row is left untouched.
        if (currentRelationLinePlan != null) {
            if (usageApp == null) {
                usageApp = new AppUsage();
            }

            usageApp.setAppName(myApp.getName());
            usageApp.setPackage(myApp.getPackageName());
            usageApp.setAppUid(myApp.getUid());
            // Keeps the larger value, so stored counters never go down: a stored 60000 ms with a
            // new 45000 stays 60000, and a new 90000 replaces it.
            usageApp.setTimeUsage(Math.max(usageApp.getTimeUsage(), usageTimeInMillis));
            usageApp.setLaunches(Math.max(usageApp.getLaunches(), launches));
            usageApp.setDate(dayToCountConsumption);
            usageApp.setRelationLinePlan(currentRelationLinePlan);
            usageApp.save();
        }
    }

    /**
     * Filters by date range and package only, so rows of every relation line plan match.
     */
    private List<AppUsage> getSqliteAppUsage(String packageName, long startDate, long endDate)
            throws SQLException {
        Where<AppUsage, Integer> betweenInterval = getWhereInterval(startDate, endDate);
        // Joins the BETWEEN clause and the package equality into one condition, so it has to come
        // between them.
        betweenInterval.and();
        betweenInterval.eq("app_package", packageName);

        return betweenInterval.query();
    }

    /**
     * Ranks packages by summed mobile bytes, descending, with summed wifi bytes breaking ties. For
     * example, A with 10 MB mobile and 0 wifi, B with 10 MB mobile and 5 MB wifi, and C with 0
     * mobile and 100 MB wifi come out as B, A, C.
     */
    private GenericRawResults<String[]> getSqliteAppUsageGroupedOrderByMobileAndWifi(long startDate, long endDate)
            throws SQLException {
        Where<AppUsage, Integer> where = AppUsage.getDao().queryBuilder().selectRaw(getSelectRawForGroupedQueries())
                .groupBy("app_package")
                .orderByRaw("(SUM(mobile_bytes_received + mobile_bytes_sent)) DESC, " +
                        "SUM((wifi_bytes_received + wifi_bytes_sent)) DESC")
                .where();

        where.isNotNull("id_rel_line_plan");
        where.and();
        where.between("date", startDate, endDate);

        // Each String[] follows the column order of getSelectRawForGroupedQueries. Only rows that
        // have a plan id and a date inside the range take part.
        return where.queryRaw();
    }

    /**
     * Same filter and columns as the mobile/wifi ranking, but packages are ordered by summed
     * time_usage, descending.
     */
    private GenericRawResults<String[]> getSqliteAppUsageGroupedOrderByTimeUsage(long startDate, long endDate)
            throws SQLException {
        Where<AppUsage, Integer> where = AppUsage.getDao().queryBuilder().selectRaw(getSelectRawForGroupedQueries())
                .groupBy("app_package")
                .orderByRaw("SUM(time_usage) DESC")
                .where();

        where.isNotNull("id_rel_line_plan");
        where.and();
        where.between("date", startDate, endDate);

        return where.queryRaw();
    }

    private List<AppUsage> getSqliteApps(long startDate, long endDate)
            throws SQLException {
        // Returns every row in the range, for every relation line plan.
        Where<AppUsage, Integer> betweenInterval = getWhereInterval(startDate, endDate);
        return betweenInterval.query();
    }

    /**
     * Returns the open Where so callers can chain and() plus further clauses before querying.
     */
    private Where<AppUsage, Integer> getWhereInterval(long startDate, long endDate) throws SQLException {
        Where<AppUsage, Integer> betweenInterval = AppUsage.getDao().queryBuilder().where();
        betweenInterval.between("date", startDate, endDate);
        return betweenInterval;
    }

    private boolean isFreeApp(List<CustomFreeApp> freeApps, String[] rawRow) {
        // Index 3 is app_package in the grouped select list.
        String rawPackage = rawRow[3];

        for (CustomFreeApp freeApp : freeApps) {
            // Comparison ignores case, so a free entry for a package matches the row's package in
            // any letter case. A null package on either side throws NullPointerException.
            if (freeApp.getPackageName().compareToIgnoreCase(rawPackage) == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<SqliteAppUsage> getAppUsage(String packageName, long startDate, long endDate) {
        // Stays empty if the query throws, so callers receive an empty list instead of an
        // exception.
        List<AppUsage> appsUsage = Collections.emptyList();

        try {
            appsUsage = getSqliteAppUsage(packageName, startDate, endDate);
        } catch (SQLException e) {
            Timber.e(e, "Error getting AppUsageList");
        }

        return parseList(appsUsage);
    }

    @Override
    public List<SqliteAppUsage> getApps(long startDate, long endDate) {
        List<AppUsage> appsUsage = Collections.emptyList();

        try {
            appsUsage = getSqliteApps(startDate, endDate);
        } catch (SQLException e) {
            Timber.e(e, "Error getting AppsUsageList");
        }

        return parseList(appsUsage);
    }

    /**
     * The free list is read once and checked in memory for each row, unlike the one-argument
     * SqliteAppUsageGroup constructor, which looks free status up row by row. If an exception
     * occurs partway through, the groups built before it are returned.
     */
    @Override
    public List<SqliteAppUsageGroup> getAppsGroupedByPackageOrderByMobileAndWifi(long startDate, long endDate) {
        List<SqliteAppUsageGroup> appUsageList = new ArrayList<>();

        try {
            List<CustomFreeApp> freeApps = customFreeAppsDataSource.getFreeApps();

            for (String[] rawResult : getSqliteAppUsageGroupedOrderByMobileAndWifi(startDate, endDate)) {
                appUsageList.add(new SqliteAppUsageGroup(
                        rawResult,
                        isFreeApp(freeApps, rawResult)));
            }
        } catch (SQLException e) {
            Timber.e(e, "Error getting getAppsGroupedByPackageOrderByMobileAndWifi");
        }

        return appUsageList;
    }

    /**
     * Same flow as the mobile/wifi variant, using the time-usage ordering.
     */
    @Override
    public List<SqliteAppUsageGroup> getAppsGroupedByPackageOrderByTimeUsage(long startDate, long endDate) {
        List<SqliteAppUsageGroup> appUsageList = new ArrayList<>();

        try {
            List<CustomFreeApp> freeApps = customFreeAppsDataSource.getFreeApps();

            for (String[] rawResult : getSqliteAppUsageGroupedOrderByTimeUsage(startDate, endDate)) {
                appUsageList.add(new SqliteAppUsageGroup(
                        rawResult,
                        isFreeApp(freeApps, rawResult)));
            }
        } catch (SQLException e) {
            Timber.e(e, "Error getting getAppsGroupedByPackageOrderByTimeUsage");
        }

        return appUsageList;
    }

    /**
     * Unlike the date-range queries, this one is limited to this data source's relation line plan
     * and returns rows from every date.
     */
    @Override
    public List<SqliteAppUsage> getByPackage(String packageName) {
        List<AppUsage> appUsage = new ArrayList<>();
        QueryBuilder<AppUsage, Integer> queryBuilder = AppUsage.getDao().queryBuilder();

        try {
            Where<AppUsage, Integer> where = queryBuilder.where();
            where.eq("id_rel_line_plan", getRelationLinePlanId())
                    .and()
                    .eq("app_package", packageName);

            appUsage = queryBuilder.query();
        } catch (SQLException e) {
            Timber.e(e, "Error at getByRelationLinePlanAndPackage");
        }

        return parseList(appUsage);
    }

    /**
     * Selects rows whose status is 0, that show any activity, and whose date is in the range. For
     * example, a status-0 row with only 3 launches is returned, while a status-0 row with all
     * counters at zero is skipped, and so is any row with status 1.
     */
    @Override
    public List<SqliteAppUsage> getUnsentApps(long startDate, long endDate) {
        List<AppUsage> unsentApps = Collections.emptyList();

        Where<AppUsage, Integer> whereBuilder = getDao().queryBuilder().where();
        try {
            whereBuilder.eq("status", 0);
            // The eight gt clauses are pushed and then combined by or(). Passing whereBuilder as
            // the first argument of and() takes in the earlier status clause, giving (status = 0
            // AND (any counter > 0)). The and() that follows then adds the date range.
            whereBuilder.and(whereBuilder, whereBuilder.or(
                    whereBuilder.gt("time_usage", 0),
                    whereBuilder.gt("launches", 0),

                    whereBuilder.gt("mobile_bytes_received", 0),
                    whereBuilder.gt("mobile_bytes_sent", 0),
                    whereBuilder.gt("wifi_bytes_received", 0),
                    whereBuilder.gt("wifi_bytes_sent", 0),

                    whereBuilder.gt("roaming_bytes_received", 0),
                    whereBuilder.gt("roaming_bytes_sent", 0)
                    ));
            whereBuilder.and();
            whereBuilder.between("date", startDate, endDate);

            unsentApps = whereBuilder.query();
        } catch (SQLException e) {
            Timber.e(e, "getUnsentApps SQLException");
        }

        return parseList(unsentApps);
    }

    @Override
    public void updateFreeStateByPackage(String packageName, boolean isFree) {
        // Updates every row of this plan and package across all days, not just one day.
        UpdateBuilder<AppUsage, Integer> updateBuilder = AppUsage.getDao().updateBuilder();

        try {
            Where<AppUsage, Integer> whereBuilder = updateBuilder.where();

            whereBuilder.eq("id_rel_line_plan", getRelationLinePlanId())
                    .and()
                    .eq("app_package", packageName);

            updateBuilder.updateColumnValue("is_free", (isFree)?(1):(0));
            // Setting status to 0 marks the changed rows as unsent again, so getUnsentApps picks
            // them up.
            updateBuilder.updateColumnValue("status", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "Error updating free state of AppUsage");
        }
    }

    private List<SqliteAppUsage> parseList(List<AppUsage> appsUsage) {
        // Wraps each AppUsage in the order the query returned it; an empty input gives an empty
        // list.
        List<SqliteAppUsage> result = new LinkedList<>();

        for (AppUsage appUsage : appsUsage) {
            result.add(new SqliteAppUsage(appUsage));
        }

        return result;
    }

    @Override
    public SqliteAppUsage createAppUsage(AppUsageReadable appUsage,
                                         DateTime day,
                                         boolean isFree) {
        // Only plan, name, package, uid, day and free flag are set here. This method itself does
        // not call save, so the caller decides whether the object is stored.
        AppUsage sqliteAppUsage = new AppUsage.Builder(currentRelationLinePlan)
                .withAppName(appUsage.getAppName())
                .withAppPackage(appUsage.getPackageName())
                .withAppUid(appUsage.getUid())
                .withDatetime(day)
                .setIsFree(isFree)
                .build();

        return new SqliteAppUsage(sqliteAppUsage);
    }

    @Override
    public SqliteAppUsage getAppUsageByPackageAndDay(String packageName, DateTime day) {
        AppUsage existingAppUsage = null;

        try {
            // Matches on package and the start of the given day in milliseconds, so a DateTime at
            // 14:30 finds the row stored at 00:00 of that day in the DateTime's zone. No plan
            // filter is applied, and queryForFirst keeps only the first match.
            Where<AppUsage, Integer> where = AppUsage.getDao()
                    .queryBuilder()
                    .where()
                    .eq("app_package", packageName);

            where.and().eq("date",
                    day.withTimeAtStartOfDay().getMillis());

            existingAppUsage = where.queryForFirst();
        } catch (SQLException e) {
            Timber.e(e, "getAppUsageByPackageAndDay error");
        }

        if (existingAppUsage == null) {
            // Returns an EmptyAppUsage instead of null, both when no row exists and when the query
            // failed.
            return new EmptyAppUsage();
        }

        return new SqliteAppUsage(existingAppUsage);
    }

    /**
     * The column order here must match the SqliteAppUsageGroup constructor, which reads indices 0
     * to 11, and isFreeApp, which reads index 3; reordering breaks both. IFNULL turns a null sum
     * into 0 so parseLong always gets a number. The plan id, uid and name are not aggregated, so
     * SQLite takes them from one row of each package group.
     */
    private String getSelectRawForGroupedQueries() {
        return "id_rel_line_plan, " +
                "app_uid, " +
                "app_name, " +
                "app_package, " +

                "IFNULL(sum(time_usage),0), " +
                "IFNULL(sum(launches),0), " +

                "IFNULL(sum(wifi_bytes_sent),0), " +
                "IFNULL(sum(wifi_bytes_received),0), " +

                "IFNULL(sum(mobile_bytes_sent),0), " +
                "IFNULL(sum(mobile_bytes_received),0), " +

                "IFNULL(sum(roaming_bytes_sent),0), " +
                "IFNULL(sum(roaming_bytes_received),0), " +
                "is_free";
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // Column the base class uses to mark rows as sent; 0 means unsent, as getUnsentApps and
        // updateFreeStateByPackage use it.
        return "status";
    }

    @Override
    public void save(AppUsageUpdatable appUsage) {
        // Uses the relation line plan id carried by appUsage, not currentRelationLinePlan. Every
        // counter and the id are copied before the object is handed to saveRaw.
        AppUsage sqliteAppUsage = new AppUsage.Builder(appUsage.getRelationLinePlanId())
                .withId(appUsage.getId())
                .withTimeUsage(appUsage.getTimeUsageInMillis())
                .withAppName(appUsage.getAppName())
                .withAppPackage(appUsage.getPackageName())
                .withAppUid(appUsage.getUid())
                .withDatetime(appUsage.getDateTime())
                .withLaunches(appUsage.getLaunches())
                .withWifiConsumption(appUsage.getWifiBytesOut(), appUsage.getWifiBytesIn())
                .withMobileConsumption(appUsage.getMobileBytesOut(), appUsage.getMobileBytesIn())
                .withRoamingConsumption(appUsage.getRoamingBytesOut(), appUsage.getRoamingBytesIn())
                .setIsFree(appUsage.isFree())
                .build();

        saveRaw(sqliteAppUsage);
    }
}

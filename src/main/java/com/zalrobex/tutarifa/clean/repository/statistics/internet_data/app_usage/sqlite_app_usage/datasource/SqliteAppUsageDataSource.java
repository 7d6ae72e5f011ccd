/*
 * Defines the local store of per-day app usage. APP_USAGE is the per-row type and APP_USAGE_GROUP
 * the per-package summed type; LocalSqliteAppUsageDataSource binds them to SqliteAppUsage and
 * SqliteAppUsageGroup. Callers record usage, run date-range or package queries, and build or look
 * up single-day rows.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppInfo;

import java.util.List;

import org.joda.time.DateTime;

public interface SqliteAppUsageDataSource<APP_USAGE extends AppUsageUpdatable, APP_USAGE_GROUP extends TimedAppUsageReadable> {
    void addUsedAppWithoutConsumption(AppInfo myApp,
                                      String temporaryDate,
                                      long dayToCountConsumption,
                                      long usageTimeInMillis,
                                      int launches);

    /**
     * Dates are long values compared against the stored date column; in the SQLite implementation
     * both ends are included.
     */
    List<APP_USAGE> getAppUsage(String packageName, long startDate, long endDate);

    List<APP_USAGE> getApps(long startDate, long endDate);

    /**
     * Returns one element per package, summed over the range; the two variants differ only in
     * ordering.
     */
    List<APP_USAGE_GROUP> getAppsGroupedByPackageOrderByMobileAndWifi(long startDate, long endDate);

    List<APP_USAGE_GROUP> getAppsGroupedByPackageOrderByTimeUsage(long startDate, long endDate);

    List<APP_USAGE> getByPackage(String packageName);

    List<APP_USAGE> getUnsentApps(long startDate, long endDate);

    void updateFreeStateByPackage(String packageName, boolean isFree);

    APP_USAGE createAppUsage(AppUsageReadable appUsage,
                             DateTime day,
                             boolean isFree);

    /**
     * The SQLite implementation returns an empty object instead of null when no row matches.
     */
    APP_USAGE getAppUsageByPackageAndDay(String packageName, DateTime day);

    /**
     * Takes the ids of stored rows to flag as sent.
     */
    void markDataAsSent(List<Integer> ids);
}

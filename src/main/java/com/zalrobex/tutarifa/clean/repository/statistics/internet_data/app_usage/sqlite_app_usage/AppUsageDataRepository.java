/*
 * Stores per-app network and time consumption through a SQLite data source, with one record per
 * package and day. addConsumption looks up that day's record and, if the lookup returns the
 * EmptyAppUsage sentinel, creates the record with the package's free status. It then adds the new
 * amounts and saves. The other methods pass straight through to the data source. markAsSent turns
 * the usage objects into ids before flagging them.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.AppUsageRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource.SqliteAppUsageDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources.FreeAppsDataSource;
import com.zalrobex.utils.date.WeplanDate;

import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class AppUsageDataRepository<APP_USAGE extends AppUsageUpdatable, APP_USAGE_GROUP extends TimedAppUsageReadable>
        implements AppUsageRepository<APP_USAGE, APP_USAGE_GROUP> {

    private final SqliteAppUsageDataSource<APP_USAGE, APP_USAGE_GROUP> appUsageDataSource;
    private final FreeAppsDataSource freeAppsDataSource;

    public AppUsageDataRepository(
            SqliteAppUsageDataSource<APP_USAGE, APP_USAGE_GROUP> appUsageDataSource,
            FreeAppsDataSource freeAppsDataSource) {
        this.appUsageDataSource = appUsageDataSource;
        this.freeAppsDataSource = freeAppsDataSource;
    }

    @Override
    public void addConsumption(WeplanDate dateTime, AppUsageReadable appUsage) {
        // The timestamp is cut back to the start of its day, so readings at 09:00 and 18:00 on the
        // same day add into the same record.
        long startOfDay = dateTime
                .toLocalDate()
                .withTimeAtStartOfDay()
                .getMillis();

        DateTime appUsageDateTime = new DateTime(startOfDay);

        AppUsageUpdatable dbAppUsage = getAppUsageByPackageAndDay(
                appUsage.getPackageName(), appUsageDateTime);

        // The data source signals "no record yet" with an EmptyAppUsage instance rather than null.
        // That instance wraps no stored record, so it has to be replaced before it is updated or
        // saved.
        if (dbAppUsage instanceof EmptyAppUsage) {
            // The free lookup runs only when a new record is needed, not on every addition.
            boolean isFree = freeAppsDataSource.isFree(appUsage.getPackageName());
            dbAppUsage = appUsageDataSource.createAppUsage(appUsage, appUsageDateTime, isFree);
        }

        // The new amounts are added to the stored totals, not set, so passing the same reading
        // twice counts it twice.
        dbAppUsage.addConsumption(appUsage);
        dbAppUsage.save();
    }

    @Override
    public List<APP_USAGE> getAppUsage(
            String packageName, long startTime, long endTime) {
        return appUsageDataSource.getAppUsage(packageName, startTime, endTime);
    }

    @Override
    public APP_USAGE getAppUsageByPackageAndDay(String packageName, DateTime dateTime) {
        return appUsageDataSource.getAppUsageByPackageAndDay(packageName, dateTime);
    }

    @Override
    public List<APP_USAGE> getAppsUsageList(long startTime, long endTime) {
        return appUsageDataSource.getApps(startTime, endTime);
    }

    @Override
    public List<APP_USAGE_GROUP> getAppsUsageListGroupedByPackageOrderByMobileAndWifi(long startTime, long endTime) {
        return appUsageDataSource.getAppsGroupedByPackageOrderByMobileAndWifi(startTime, endTime);
    }

    @Override
    public List<APP_USAGE_GROUP> getAppsUsageListGroupedByPackageOrderByTimeUsage(long startTime, long endTime) {
        return appUsageDataSource.getAppsGroupedByPackageOrderByTimeUsage(startTime, endTime);
    }

    @Override
    public List<APP_USAGE> getUnsentApps(long startTime, long endTime) {
        return appUsageDataSource.getUnsentApps(startTime, endTime);
    }

    @Override
    public void markAsSent(List<APP_USAGE> unsentApps) {
        // Only the ids reach the data source. An empty list still calls markDataAsSent, with no
        // ids.
        List<Integer> ids = new LinkedList<>();
        for (APP_USAGE app : unsentApps) {
            ids.add(app.getId());
        }

        appUsageDataSource.markDataAsSent(ids);
    }
}

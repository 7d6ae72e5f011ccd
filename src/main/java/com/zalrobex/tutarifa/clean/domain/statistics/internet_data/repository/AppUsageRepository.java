/*
 * Declares storage operations for per-app usage records: adding consumption for a WeplanDate,
 * reading records by package, by day or by tsa and tsb, and reading per-package groups in two
 * orderings. APP_USAGE is the stored, updatable record type. APP_USAGE_GROUP is the timed, grouped
 * result type.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.joda.time.DateTime;

public interface AppUsageRepository<APP_USAGE extends AppUsageUpdatable, APP_USAGE_GROUP extends TimedAppUsageReadable> {

    void addConsumption(WeplanDate date, AppUsageReadable info);

    List<APP_USAGE> getAppUsage(String packageName, long tsa, long tsb);

    List<APP_USAGE> getAppsUsageList(long tsa, long tsb);

    APP_USAGE getAppUsageByPackageAndDay(String packageName, DateTime date);

    List<APP_USAGE_GROUP> getAppsUsageListGroupedByPackageOrderByTimeUsage(long tsa, long tsb);

    List<APP_USAGE_GROUP> getAppsUsageListGroupedByPackageOrderByMobileAndWifi(long tsa, long tsb);

    /**
     * getUnsentApps and markAsSent work as a pair: the APP_USAGE list returned here is the same
     * type that markAsSent accepts.
     */
    List<APP_USAGE> getUnsentApps(long tsa, long tsb);
    void markAsSent(List<APP_USAGE> apps);

}

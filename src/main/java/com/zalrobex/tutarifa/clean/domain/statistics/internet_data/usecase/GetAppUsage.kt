/*
 * Loads app usage from a repository on a background thread and hands the results to listener
 * callbacks on the UI thread. Each public method runs one repository query inside doAsync, posts
 * the result through uiThread, and returns the Future. The grouped variants also filter the rows
 * they return. The data-ordered variant drops entries with no traffic and entries whose package
 * name contains this code's own package prefix. The time-ordered variant drops entries with no
 * launches and no usage time.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.AppUsageRepository
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppUsageRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import org.joda.time.DateTime
import org.joda.time.Interval
import java.util.LinkedList
import java.util.concurrent.Future

class GetAppUsage(private val repository: AppUsageRepository<*,*>) {
    class CallBacks {
        interface AppUsageListCallback {
            fun appUsageListLoaded(appUsageList: List<TimedAppUsageReadable>)
        }
        interface AppUsageItemCallback {
            fun appUsageItemLoaded(appUsage: TimedAppUsageReadable)
        }
    }

    private fun hasBeenUsed(appUsage: TimedAppUsageReadable) =
            appUsage.launches > 0 || appUsage.timeUsageInMillis > 0L

    /**
     * Checks the six byte counters directly rather than calling hasConsumption; any one counter
     * above zero keeps the row.
     */
    private fun hasDataUsage(appUsage: TimedAppUsageReadable) =
            appUsage.mobileBytesOut > 0L || appUsage.mobileBytesIn > 0L ||
                    appUsage.wifiBytesOut > 0L || appUsage.wifiBytesIn > 0L ||
                    appUsage.roamingBytesOut > 0L || appUsage.roamingBytesIn > 0L

    /**
     * The package name is lowercased with the default locale before matching, so a name such as
     * COM.ZALROBEX.TUTARIFA.X also matches; the test checks for the text anywhere in the name, not
     * only at the start.
     */
    private fun isWeplanApp(appUsage: TimedAppUsageReadable) =
            appUsage.packageName.lowercase(java.util.Locale.getDefault()).contains("com.zalrobex.tutarifa")

    /**
     * Builds the repository from a line plan through the factory, while the primary constructor
     * takes a repository directly.
     */
    constructor(relationLinePlan: RelationLinePlan):
            this(repository = AppUsageRepositoryFactory(relationLinePlan).createRepository())

    /**
     * The interval's start and end are passed to the repository as epoch milliseconds.
     */
    fun getAppUsage(callback: CallBacks.AppUsageListCallback, packageName: String, period: Interval): Future<Unit> = doAsync {
        val appUsage = repository.getAppUsage(packageName, period.startMillis, period.endMillis)
        uiThread {
            callback.appUsageListLoaded(appUsage)
        }
    }

    fun getAppUsageItem(callback: CallBacks.AppUsageItemCallback, packageName: String, day: DateTime): Future<Unit> = doAsync {
        val appUsage = repository.getAppUsageByPackageAndDay(packageName, day)
        uiThread {
            callback.appUsageItemLoaded(appUsage)
        }
    }

    fun getAppUsageList(callback: CallBacks.AppUsageListCallback, period: Interval): Future<Unit> = doAsync {
        val appUsage = repository.getAppsUsageList(period.startMillis, period.endMillis)
        uiThread {
            callback.appUsageListLoaded(appUsage)
        }
    }

    fun getAppUsageListGroupedByPackageOrderByMobileAndWifi(period: Interval, callback: CallBacks.AppUsageListCallback) : Future<Unit> = doAsync {
        val list = getAppUsageListGroupedByPackageOrderByMobileAndWifi(period)
        uiThread {
            callback.appUsageListLoaded(list)
        }
    }

    fun getAppUsageListGroupedByPackageOrderByTimeUsage(period: Interval, callback: CallBacks.AppUsageListCallback) : Future<Unit> = doAsync {
        val list = getAppUsageListGroupedByPackageOrderByTimeUsage(period)
        uiThread {
            callback.appUsageListLoaded(list)
        }
    }

    /**
     * Keeps the repository's order, so the result stays sorted by mobile and wifi as the query
     * returned it; filtering only removes rows.
     */
    internal fun getAppUsageListGroupedByPackageOrderByMobileAndWifi(period: Interval) : List<TimedAppUsageReadable> {
        var list = LinkedList<TimedAppUsageReadable>()
        repository.getAppsUsageListGroupedByPackageOrderByMobileAndWifi(period.startMillis, period.endMillis)
                .forEach {
                    if (hasDataUsage(it) && !isWeplanApp(it))
                        list.add(it)
                }
        return list
    }

    /**
     * A row with zero launches but positive usage time is still kept, because either condition is
     * enough.
     */
    internal fun getAppUsageListGroupedByPackageOrderByTimeUsage(period: Interval) : List<TimedAppUsageReadable> {
        var list = LinkedList<TimedAppUsageReadable>()
        repository.getAppsUsageListGroupedByPackageOrderByTimeUsage(period.startMillis, period.endMillis)
                .forEach {
                    if (hasBeenUsed(it))
                        list.add(it)
                }
        return list
    }
}

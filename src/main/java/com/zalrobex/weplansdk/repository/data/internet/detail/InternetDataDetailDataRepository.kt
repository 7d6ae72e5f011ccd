/*
 * Builds one day's per-app internet usage for mobile or Wi-Fi. Each getter fetches the raw
 * consumption for the date from the data source and wraps it in a new ConsumptionData. Its init
 * merges the installed-app map, a tethering entry, usage stats and launch counts into a uid-keyed
 * map of AppUsageDataImpl. requestUsageStats fixes the mode: with it, every installed app is
 * listed with foreground time and launches but zero bytes; without it, only uids in the raw
 * consumption are listed, with bytes but zero foreground time. Totals always come from the raw
 * consumption.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.data.marketshare.repository.MarketShareRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.InternetDataDetailDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable
import java.util.LinkedList

internal class InternetDataDetailDataRepository(
        private val marketShareRepository: MarketShareRepository,
        private val internetDataDetailDataSource: InternetDataDetailDataSource<*>,
        private val usageStatsDataSource: UsageStatsDataSource,
        private val requestUsageStats: Boolean = true,
        private val appFlags: List<AppMarketShareReadable.InstallType> = AppMarketShareReadable.InstallType.ALL) : InternetDataDetailRepository {

    /**
     * Flattens whichever sources are present into fixed values. A null source yields zero counts,
     * epoch-zero dates, or the Unknown and com.unknown labels.
     */
    private class AppUsageDataImpl(uid: Int,
                                   appInternetData: InternetDataDetailRepository.AppInternetData<*>? = null,
                                   appMarketShare: AppMarketShareReadable?,
                                   usageStats: UsageStatsReadable?,
                                   launches: Int) : InternetDataDetailRepository.AppUsageData {

        /**
         * Shell and reserved system entries get fixed labels instead of their own names, and
         * packageName below follows the same rule.
         */
        override val appName: String = appMarketShare?.let {
            when(it.installType) {
                AppMarketShareReadable.InstallType.SYSTEM_SHELL -> "System Shell"
                AppMarketShareReadable.InstallType.SYSTEM_RESERVED -> "System Reserved"
                else -> it.appName
            }
        } ?: "Unknown"

        override val packageName: String = appMarketShare?.let {
            when(it.installType) {
                AppMarketShareReadable.InstallType.SYSTEM_SHELL -> "system.shell"
                AppMarketShareReadable.InstallType.SYSTEM_RESERVED -> "system.reserved"
                else -> it.packageName
            }
        } ?: "com.unknown"

        override val uid: Int = uid

        override val bytesIn: Long = appInternetData?.bytesIn ?: 0

        override val bytesOut: Long = appInternetData?.bytesOut ?: 0

        override val startDatetime: WeplanDate
            get() = WeplanDate(startMillis)

        override val endDatetime: WeplanDate
            get() = WeplanDate(endMillis)

        override val timeUsageInMillis: Long
            get() = timeInForegroundMillis

        override var launches: Int = launches
            private set

        /**
         * Start and end are kept as millis, so the date getters above build a new WeplanDate on
         * each read.
         */
        private val startMillis: Long = appInternetData?.startDatetime?.millis ?: 0
        private val endMillis: Long = appInternetData?.endDatetime?.millis ?: 0
        private val timeInForegroundMillis: Long = usageStats?.totalTimeInForeground ?: 0
    }

    /**
     * Declared inner so that init can read the outer repository's market share source, usage stats
     * source, flags and tethering entry.
     */
    private inner class ConsumptionData(date: WeplanDate,
                                        private val appInternetData: InternetDataDetailDataSource.AppInternetData<*>
    ) : InternetDataDetailRepository.InternetConsumption<AppUsageDataImpl> {
        override val appConsumptionMap: MutableMap<Int, AppUsageDataImpl> = HashMap()
        override val internetDate: WeplanDate = date.withTimeAtStartOfDay()
        override var usageDate: WeplanDate

        override val appConsumptionList: List<AppUsageDataImpl>
            get() = LinkedList(appConsumptionMap.values)

        override val totalBytesIn: Long
            get() = appInternetData.totalBytesIn

        override val totalBytesOut: Long
            get() = appInternetData.totalBytesOut

        init {
            // Spans from midnight of the requested day to one millisecond before the next
            // midnight, so both bounds fall inside that single day.
            val (start, end) = WeplanInterval(date.withTimeAtStartOfDay(), date.withTimeAtStartOfDay().plusDays(1).minusMillis(1))
            // Copied into a mutable map so the tethering entry can be added; an installed app
            // already at the tethering uid is replaced by it.
            val appsInstalledMap = marketShareRepository.getAppsInstalledMap(appFlags).toMutableMap()
            appsInstalledMap[tetheringApp.uid] = tetheringApp

            // When usage stats are off, neither the stats source nor the launches source is
            // queried.
            val usageStatsMap : Map<String, UsageStatsReadable> = if(requestUsageStats)
                usageStatsDataSource.getUsageStatsMap(
                    UsageStatsDataSource.Interval.INTERVAL_DAILY, start, end)
            else
                emptyMap()

            val launches = if(requestUsageStats)
                usageStatsDataSource.getLaunches(start, end)
            else
                emptyMap()

            var firstTimeStampFromUsageStats: UsageStatsReadable? = null

            if(requestUsageStats) {
                // Entries are keyed by uid, but stats and launch counts are matched by package
                // name; an app with no launches entry gets 0.
                appsInstalledMap.forEach {
                    val app = it.value
                    val usageStat = usageStatsMap[app.packageName]
                    appConsumptionMap[it.key] = AppUsageDataImpl(it.key, null, app, usageStat, launches[app.packageName] ?: 0)
                }

                // Takes the first entry in the map's iteration order; with no stats, usageDate
                // falls back to the requested day's midnight.
                firstTimeStampFromUsageStats = usageStatsMap.values.firstOrNull()
                usageDate = WeplanDate(firstTimeStampFromUsageStats?.firstTimeStamp
                        ?: date.withTimeAtStartOfDay().millis)
            } else {
                // A uid absent from the installed map gets null app data and so the Unknown
                // labels. The stats argument is still null in this branch, so foreground time is
                // 0.
                appInternetData.consumption.forEach{
                    val app: AppMarketShareReadable? = appsInstalledMap[it.key]
                    appConsumptionMap[it.key] = AppUsageDataImpl(it.key, it.value, app, firstTimeStampFromUsageStats, 0)
                }
                usageDate = date.withTimeAtStartOfDay()
            }
        }
    }

    /**
     * Set during construction, before any getter can create a ConsumptionData that reads it.
     */
    private val tetheringApp = AppMarketShareReadable.TetheringApp(TetheringStatus.GLOBAL.uid)

    /**
     * Each call builds a fresh ConsumptionData, so installed apps and usage stats are queried
     * again on every call and nothing is cached.
     */
    override fun getMobileInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> = ConsumptionData(date, internetDataDetailDataSource.getMobileConsumption(date))

    override fun getWifiInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> = ConsumptionData(date, internetDataDetailDataSource.getWifiConsumption(date))
}

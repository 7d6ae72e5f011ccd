/*
 * Builds per-app traffic snapshots for a date range by pairing traffic records from the traffic
 * stats provider with an installed-app lookup from the installed apps repository. Each public
 * query fetches the app map fresh, asks for one kind of traffic over the interval and wraps both
 * in a MarketShareSnapshot. The snapshot groups records by uid into summed counters, keeps one
 * session per raw record and totals bytes in and out over the grouped counters, all computed
 * lazily. Uids without an installed-app entry get an unknown placeholder.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanInterval

internal class MarketShareProvider(
    private val marketShareRepository: InstalledAppsRepository,
    private val internetDataDetailDataSourceProvider: TrafficStatsProvider,
    private val appFlags: List<AppInfoReadable.AppType> = AppInfoReadable.AppType.values
) : AppDataConsumptionRepository {

    /**
     * Rebuilt on every access: copies the repository's apps for appFlags into a new map, then adds
     * the global entry under its uid, replacing any app that has the same uid.
     */
    private val appsMap: Map<Int, AppInfoReadable>
        get() {
            val marketShareMap = marketShareRepository.getAppsByCode(appFlags)
            val snapshotMap = HashMap<Int, AppInfoReadable>()
            snapshotMap.putAll(marketShareMap)

            val allAppsAppSnapshot = AppInfoReadable.GlobalAppInfo

            snapshotMap[allAppsAppSnapshot.uid] = allAppsAppSnapshot

            return snapshotMap
        }

    /**
     * Reads appsMap once and passes that same map to the snapshot, so every record in one snapshot
     * is resolved against a single lookup.
     */
    override fun getMobileDataConsumptionDetail(startDate: WeplanDate, endDate: WeplanDate): AppDataConsumptionRepository.ConsumptionDetail {

        val appsInstalledMap = appsMap
        return MarketShareSnapshot(
            startDate,
            endDate,
            appsInstalledMap,
            internetDataDetailDataSourceProvider.get().getMobileTraffic(WeplanInterval(startDate, endDate))
        )
    }

    override fun getWifiDataConsumptionDetail(startDate: WeplanDate, endDate: WeplanDate): AppDataConsumptionRepository.ConsumptionDetail {
        val appsInstalledMap = appsMap
        return MarketShareSnapshot(
            startDate,
            endDate,
            appsInstalledMap,
            internetDataDetailDataSourceProvider.get().getRoamingTraffic(WeplanInterval(startDate, endDate))
        )
    }

    override fun getWifiDataConsumption(startDate: WeplanDate, endDate: WeplanDate): AppDataConsumptionRepository.ConsumptionDetail {
        val appsInstalledMap = appsMap
        return MarketShareSnapshot(
            startDate,
            endDate,
            appsInstalledMap,
            internetDataDetailDataSourceProvider.get().getWifiTraffic(WeplanInterval(startDate, endDate))
        )
    }

    override fun getMobileDataConsumption(startDate: WeplanDate, endDate: WeplanDate): AppDataConsumptionRepository.ConsumptionDetail {
        val appsInstalledMap = appsMap
        return MarketShareSnapshot(
            startDate,
            endDate,
            appsInstalledMap,
            internetDataDetailDataSourceProvider.get().getTotalTraffic(WeplanInterval(startDate, endDate))
        )
    }

    /**
     * Placeholder for uids missing from the map, so every record still gets an AppInfoReadable.
     */
    private class UnknownAppMarketShare(override val uid: Int) : AppInfoReadable {

        override val type: AppInfoReadable.AppType
            get() = AppInfoReadable.AppType.UNKNOWN

        override val appName: String
            get() = "Unknown"

        override val packageName: String
            get() = "com.unknown"
    }

    /**
     * Exposes an accumulator's summed values as TrafficCounters; the app info is wrapped in
     * AppMarketShare only when networkInfo is first read.
     */
    private class AppConsumptionShare(
        rawAppMarketShare: AppInfoReadable,
        private val consumption: ConsumptionAccumulator
    ) : TrafficCounters {

        private val appMarketShare: AppInfoReadable by lazy {
            AppMarketShare(rawAppMarketShare)
        }

        /**
         * Backed by the summed durationInMillis held in bytesInPrevious; lastTimestamp likewise
         * reads the summed totalBytes held in bytesOutPrevious.
         */
        override val firstTimestamp: Long
            get() = consumption.bytesInPrevious

        override val lastTimestamp: Long
            get() = consumption.bytesOutPrevious

        override val networkInfo: AppInfoReadable
            get() = appMarketShare

        override val bytesIn: Long
            get() = consumption.bytesIn

        override val bytesOut: Long
            get() = consumption.bytesOut
    }

    /**
     * Seeded from a uid's first record, and each further record of that uid is added field by
     * field; for example, records with bytesIn 100 and 50 give bytesIn 150.
     */
    private class ConsumptionAccumulator(consumption: TrafficStatsRepository.TrafficRecord) {
        var bytesIn: Long = consumption.bytesIn
            private set
        var bytesOut: Long = consumption.bytesOut
            private set
        var bytesInPrevious: Long = consumption.durationInMillis
            private set
        var bytesOutPrevious: Long = consumption.totalBytes
            private set

        fun accumulate(newConsumption: TrafficStatsRepository.TrafficRecord) {
            bytesIn += newConsumption.bytesIn
            bytesOut += newConsumption.bytesOut
            bytesInPrevious += newConsumption.durationInMillis
            bytesOutPrevious += newConsumption.totalBytes
        }
    }

    internal class MarketShareSnapshot(
        override val startDate: WeplanDate,
        endDate: WeplanDate,
        appsInstalledMap: Map<Int, AppInfoReadable>,
        appConsumptionList: List<TrafficStatsRepository.TrafficRecord>
    ) : AppDataConsumptionRepository.ConsumptionDetail {

        // Consumption grouped by app uid; apps missing from the installed map are reported as unknown
        private val appConsumptionMap by lazy {
            // Builds the summed map first, then folds it into a new map keyed by the same uids,
            // resolving each uid's app only once; apply returns acc, so the fold carries one map
            // throughout.
            buildConsumptionMap(appConsumptionList).entries.fold(hashMapOf<Int, AppConsumptionShare>()) { acc, entry ->
                acc.apply {
                    val uid = entry.key
                    val consumption = entry.value
                    acc[uid] =
                            AppConsumptionShare(
                                appsInstalledMap[uid] ?: UnknownAppMarketShare(uid),
                                consumption
                            )
                }
            }
        }

        /**
         * Makes a single pass in which a uid's first record creates its accumulator and later
         * records add into it; for example, records uid 10 (in 5), uid 20 (in 7) and uid 10 (in 3)
         * give 10 with in 8 and 20 with in 7.
         */
        private fun buildConsumptionMap(list: List<TrafficStatsRepository.TrafficRecord>): Map<Int, ConsumptionAccumulator> {
            val result = hashMapOf<Int, ConsumptionAccumulator>()
            for (current in list) {
                result[current.uid]?.apply {
                    accumulate(current)
                } ?: run {
                    result[current.uid] = ConsumptionAccumulator(current)
                }
            }

            return result
        }

        /**
         * Unlike appConsumptionMap, this keeps one session per record in input order without
         * grouping, so a repeated uid gives several sessions.
         */
        private val sessionList by lazy {
            appConsumptionList.fold(mutableListOf<TrafficSession>())
            { call, consumption ->
                call.apply {
                    add(
                        createAppConsumption(
                            consumption,
                            appsInstalledMap[consumption.uid] ?: UnknownAppMarketShare(consumption.uid)
                        )
                    )
                }
            }
        }

        private fun createAppConsumption(consumption: TrafficStatsRepository.TrafficRecord, appMarketShare: AppInfoReadable): TrafficSession {
            return AppConsumptionWithShare(consumption, appMarketShare)
        }

        /**
         * Summed over the grouped counters, which equals the sum over all raw records because
         * grouping only adds them; it is computed once, on first read.
         */
        private val bytesInSum by lazy {
            usageByConnection.values.map { it.bytesIn }.sum()
        }

        private val bytesOutSum by lazy {
            usageByConnection.values.map { it.bytesOut }.sum()
        }

        override val totalBytesIn: Long
            get() = bytesInSum

        override val totalBytesOut: Long
            get() = bytesOutSum

        override val usageByConnection: Map<Int, TrafficCounters>
            get() = appConsumptionMap

        override val sessions: List<TrafficSession>
            get() = sessionList

        /**
         * A read-through view of one raw record paired with its resolved app info; each getter
         * reads the record again on every call.
         */
        class AppConsumptionWithShare(
            private val consumption: TrafficStatsRepository.TrafficRecord,
            private val appMarketShare: AppInfoReadable
        ) : TrafficSession {
            override val firstTimestamp: Long
                get() = consumption.durationInMillis

            override val lastTimestamp: Long
                get() = consumption.totalBytes

            override val networkInfo: AppInfoReadable
                get() = appMarketShare
            override val bytesIn: Long
                get() = consumption.bytesIn
            override val bytesOut: Long
                get() = consumption.bytesOut
            override val startDate: WeplanDate
                get() = consumption.startDate
            override val endDate: WeplanDate
                get() = consumption.endDate
            override val isDataConnected: Boolean?
                get() = consumption.isBackground()
            override val status: UsageDataItem.ItemData.UsageSource
                get() = consumption.state
            override val isValidated: Boolean?
                get() = consumption.isForeground()
        }
    }
}

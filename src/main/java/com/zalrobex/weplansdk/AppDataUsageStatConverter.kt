/*
 * Presents an AppNetworkUsage record as an AppDataUsageStat. parse wraps the record in an adapter
 * that copies no values; its getters read the record each time they are called. The adapter sorts
 * the record's coverage into one of four buckets: 2G, 3G, 4G or unknown. Each per-network getter
 * returns the record's value for the matching bucket and zero for the other three, while the wifi
 * getters ignore coverage.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.data.AppDataUsageStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

/**
 * fromClazz supplies AppNetworkUsage as a runtime Class object, which the type parameter cannot
 * supply after erasure.
 */
class AppDataUsageStatConverter : ModelStatConverter<AppNetworkUsage, AppDataUsageStat> {
    override val fromClazz: Class<AppNetworkUsage> = AppNetworkUsage::class.java

    override fun parse(from: AppNetworkUsage): AppDataUsageStat {
        // Each call creates a new adapter; its coverage is worked out once, when it is
        // constructed.
        return AppDataUsageStatAdapter(from)
    }

    private class AppDataUsageStatAdapter(private val from: AppNetworkUsage) : AppDataUsageStat {

        /**
         * Read once per adapter, and every bucketed getter below tests against this value, so a
         * later coverage change on the record is not seen.
         */
        private val coverage = from.network.coverage.toCoverageStat()

        private val is2G = coverage == CoverageStat.COVERAGE_2G
        private val is3G = coverage == CoverageStat.COVERAGE_3G
        private val is4G = coverage == CoverageStat.COVERAGE_4G
        /**
         * Exactly one of the four flags is true, and any coverage other than 2G, 3G or 4G falls
         * into unknown. For example, with COVERAGE_3G, is3G is true and the others are false.
         */
        private val isUnknown = !(is2G || is3G || is4G)

        override val uid: Int
            get() = from.uid
        override val packageName: String
            get() = from.packageName
        override val appName: String
            get() = from.appName
        override val date: WeplanDate
            get() = from.date

        override val timeUsageUnknown: TimeDuration
            get() = TimeDuration.get(if (isUnknown) from.wifiRxBytes else 0)
        override val timeUsage2G: TimeDuration
            get() = TimeDuration.get(if (is2G) from.wifiRxBytes else 0)
        override val timeUsage3G: TimeDuration
            get() = TimeDuration.get(if (is3G) from.wifiRxBytes else 0)
        override val timeUsage4G: TimeDuration
            get() = TimeDuration.get(if (is4G) from.wifiRxBytes else 0)

        /**
         * Only one bucket is non-zero, so the four launches getters always add up to processCount.
         * For example, with 3G coverage and processCount 5, launches3G is 5 and the rest are 0.
         */
        override val launchesUnknown: Int
            get() = if (isUnknown) from.processCount else 0
        override val launches2G: Int
            get() = if (is2G) from.processCount else 0
        override val launches3G: Int
            get() = if (is3G) from.processCount else 0
        override val launches4G: Int
            get() = if (is4G) from.processCount else 0

        /**
         * A non-matching bucket passes 0 to DataConsumption.get instead of skipping the call, so
         * every getter always returns an object.
         */
        override val unknownConsumptionDownload: DataConsumption
            get() = DataConsumption.get(if (isUnknown) from.mobileRxBytes else 0)
        override val unknownConsumptionUpload: DataConsumption
            get() = DataConsumption.get(if (isUnknown) from.wifiRxPackets else 0)

        override val mobileConsumptionDownload2G: DataConsumption
            get() = DataConsumption.get(if (is2G) from.mobileRxBytes else 0)

        override val mobileConsumptionUpload2G: DataConsumption
            get() = DataConsumption.get(if (is2G) from.wifiRxPackets else 0)


        override val mobileConsumptionDownload3G: DataConsumption
            get() = DataConsumption.get(if (is3G) from.mobileRxBytes else 0)

        override val mobileConsumptionUpload3G: DataConsumption
            get() = DataConsumption.get(if (is3G) from.wifiRxPackets else 0)


        override val mobileConsumptionDownload4G: DataConsumption
            get() = DataConsumption.get(if (is4G) from.mobileRxBytes else 0)

        override val mobileConsumptionUpload4G: DataConsumption
            get() = DataConsumption.get(if (is4G) from.wifiRxPackets else 0)


        override val roamingConsumptionDownload2G: DataConsumption
            get() = DataConsumption.get(if (is2G) from.mobileRxPackets else 0)

        override val roamingConsumptionUpload2G: DataConsumption
            get() = DataConsumption.get(if (is2G) from.wifiTxBytes else 0)


        override val roamingConsumptionDownload3G: DataConsumption
            get() = DataConsumption.get(if (is3G) from.mobileRxPackets else 0)

        override val roamingConsumptionUpload3G: DataConsumption
            get() = DataConsumption.get(if (is3G) from.wifiTxBytes else 0)


        override val roamingConsumptionDownload4G: DataConsumption
            get() = DataConsumption.get(if (is4G) from.mobileRxPackets else 0)

        override val roamingConsumptionUpload4G: DataConsumption
            get() = DataConsumption.get(if (is4G) from.wifiTxBytes else 0)


        /**
         * These wifi getters are not gated by coverage, so they return the record's value
         * whichever bucket is set.
         */
        override val wifiConsumptionDownload: DataConsumption
            get() = DataConsumption.get(from.mobileTxBytes)

        override val wifiConsumptionUpload: DataConsumption
            get() = DataConsumption.get(from.mobileTxPackets)

        override val wifiTimeUsage: TimeDuration
            get() = TimeDuration.get(from.wifiRxBytes)
        override val wifiLaunches: Int
            get() = from.processCount

        override fun hasUsageStatsPermission(): Boolean = from.isScreenOn
    }
}

package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Computes per-app deltas between the stored snapshot and one taken when this object is built,
 * from the daily data consumption and app time usage of the new data acquisition controller.
 */
internal class AppsConsumptionCollector(
    sdkSubscription: SdkSubscription,
    eventDetectorProvider: EventDetectorProvider,
    appDataConsumptionRepository: AppDataConsumptionRepository,
    appTimeUsageRepository: AppTimeUsageRepository,
    tetheringData: TetheringData,
    private val lastDataHolder: LastValueHolder<ConsumptionSnapshot>,
    private val options: List<com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource>
) : com.zalrobex.weplansdk.ConsumptionSnapshot {

    /**
     * Daily counters by uid and usage by package name. Every value defaults to empty.
     */
    interface ConsumptionSnapshot : com.zalrobex.weplansdk.ConsumptionSnapshot.LastConsumptionData {
        val mobileConsumption: Map<Int, TrafficCounters> get() = emptyMap()
        val wifiConsumption: Map<Int, TrafficCounters> get() = emptyMap()
        val launches: Map<String, Int> get() = emptyMap()
        val usageTime: Map<String, Long> get() = emptyMap()
    }

    private class CurrentSnapshot(
        sdkSubscription: SdkSubscription,
        eventDetectorProvider: EventDetectorProvider,
        appDataConsumptionRepository: AppDataConsumptionRepository,
        appTimeUsageRepository: AppTimeUsageRepository,
        tetheringData: TetheringData,
        options: List<com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource>
    ) : ConsumptionSnapshot {

        override val date: WeplanDate = WeplanDateUtils.now()

        override val connection: ConnectivityType =
            eventDetectorProvider.getNetworkDetector().currentData ?: ConnectivityType.UNKNOWN

        override val isConnected: Boolean = connection != ConnectivityType.UNKNOWN

        override val networkType: TelephonyNetworkType =
            eventDetectorProvider.getPhoneStateDetector().find(sdkSubscription)?.network
                ?: TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED

        override val networkInfo: JsonEvent? =
            eventDetectorProvider.getSnapshotDetector().find(sdkSubscription)?.cellPairs?.findPrimary()
                ?.toCellData(eventDetectorProvider.getSdkProvider().currentData)

        override val screenState: SimConnectionStatus =
            eventDetectorProvider.getSimConnectionDetector().find(sdkSubscription)
                ?: SimConnectionStatus.EmptySimConnectionStatus

        override val tetheringStatus: TetheringMode = tetheringData.getTetheringStatus()

        override val mobileConsumption: Map<Int, TrafficCounters> =
            if (options.contains(com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource.MOBILE_DATA)) {
                appDataConsumptionRepository.getMobileDataConsumption().usageByConnection
            } else {
                emptyMap()
            }

        override val wifiConsumption: Map<Int, TrafficCounters> =
            if (options.contains(com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource.WIFI_DATA)) {
                appDataConsumptionRepository.getWifiDataConsumption().usageByConnection
            } else {
                emptyMap()
            }

        private val usageStats =
            options.contains(com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource.USAGE_STATS)

        // Usage counters cover today, from local midnight to now.
        private val todayMillis = date.withTimeAtStartOfDay().millis

        override val launches: Map<String, Int> =
            if (usageStats) appTimeUsageRepository.getCountMap(todayMillis, date.millis) else emptyMap()

        override val usageTime: Map<String, Long> =
            if (usageStats) {
                appTimeUsageRepository.getUsageMap(TimeRangeRepository.IntervalType.INTERVAL_DAILY, todayMillis, date.millis)
                    .mapValues { it.value.elapsedMillis }
            } else {
                emptyMap()
            }
    }

    /**
     * Read once here. register stores currentData, so the next collector compares with it.
     */
    override val lastData: ConsumptionSnapshot = lastDataHolder.get()

    private val currentData = CurrentSnapshot(
        sdkSubscription,
        eventDetectorProvider,
        appDataConsumptionRepository,
        appTimeUsageRepository,
        tetheringData,
        options
    )

    override val appConsumptions: MutableMap<Int, com.zalrobex.weplansdk.ConsumptionSnapshot.AppConsumption> = HashMap()

    override val elapsedMillis: Long get() = getTodayMillis()

    private val hasUsageStats =
        options.contains(com.zalrobex.weplansdk.ConsumptionSnapshot.DataSource.USAGE_STATS)

    /**
     * Counters restart every day: within the same day the last values are subtracted, on a new
     * day the current values are the deltas.
     */
    private fun collectDeltas() {
        val sameDay = lastData.date.millis >= currentData.date.withTimeAtStartOfDay().millis

        currentData.mobileConsumption.forEach { (uid, current) ->
            val last = if (sameDay) lastData.mobileConsumption[uid] else null
            val deltaIn = current.bytesIn - (last?.bytesIn ?: 0L)
            val deltaOut = current.bytesOut - (last?.bytesOut ?: 0L)
            if (hasPositiveRange(deltaIn, deltaOut)) {
                val appConsumption = getAppConsumption(uid, current)
                // Mobile bytes are attributed by the connection where the measured interval began.
                if (lastData.connection == ConnectivityType.ROAMING) {
                    appConsumption.addTotalBytes(deltaIn, deltaOut)
                } else {
                    appConsumption.addBytes(deltaIn, deltaOut)
                }
            }
        }

        currentData.wifiConsumption.forEach { (uid, current) ->
            val last = if (sameDay) lastData.wifiConsumption[uid] else null
            val deltaIn = current.bytesIn - (last?.bytesIn ?: 0L)
            val deltaOut = current.bytesOut - (last?.bytesOut ?: 0L)
            if (hasPositiveRange(deltaIn, deltaOut)) {
                getAppConsumption(uid, current).addMobileBytes(deltaIn, deltaOut, 0)
            }
        }

        // Launches and usage time are known by package, so they go to the apps seen above.
        appConsumptions.values.forEach { appConsumption ->
            val packageName = appConsumption.packageName
            val deltaCount = (currentData.launches[packageName] ?: 0) -
                (if (sameDay) lastData.launches[packageName] ?: 0 else 0)
            val deltaTime = (currentData.usageTime[packageName] ?: 0L) -
                (if (sameDay) lastData.usageTime[packageName] ?: 0L else 0L)
            if (hasPositiveValues(deltaCount, deltaTime)) {
                appConsumption.addCountAndDuration(deltaCount, deltaTime)
            }
        }
    }

    private fun getAppConsumption(uid: Int, counters: TrafficCounters): com.zalrobex.weplansdk.ConsumptionSnapshot.AppConsumption {
        return getOrCreateAppConsumption(
            uid = uid,
            appName = counters.networkInfo.appName,
            packageName = counters.networkInfo.packageName,
            hasUsageStats = hasUsageStats
        )
    }

    override fun register(consumptionListener: com.zalrobex.weplansdk.ConsumptionSnapshot.ConsumptionListener) {
        consumptionListener.onStart()
        collectDeltas()
        // If any value is negative, the stored baseline is dropped and nothing is sent.
        if (appConsumptions.hasNegativeValues()) {
            lastDataHolder.clear()
        } else {
            flushGlobalConsumption()
            if (appConsumptions.isNotEmpty()) {
                consumptionListener.onSnapshot(toConnectionSnapshot(lastData), appConsumptions)
            }
        }
        // currentData becomes the baseline of the next collection either way.
        lastDataHolder.set(currentData)
    }
}

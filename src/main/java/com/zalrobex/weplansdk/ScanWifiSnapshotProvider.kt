/*
 * Turns Wi-Fi scan events into snapshots and passes them to registered listeners, limited by a ban
 * time from the scan settings. notifySnapshot filters events and onWifiScan builds a snapshot
 * through createSnapshot. Only a snapshot that gets built moves lastScanDate and reaches
 * notifyListeners. Each snapshot joins the scan results with the current Wi-Fi data, a location
 * sample, the detected activity and the SIM connection status for the subscription. The detectors
 * behind those values are fetched from the provider lazily on first use, not at construction.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

class ScanWifiSnapshotProvider(
    private val sdkSubscription: SdkSubscription,
    eventDetectorProvider: EventDetectorProvider,
    private val wifiDataRepository: WifiDataRepository,
    private val scanWifiKpiSettingsRepository: ScanWifiKpiSettingsHolder
) : KpiSnapshotSource<WifiScanSnapshot> {

    /**
     * Starts at WeplanDate(0) and is set only after a snapshot is built, so scans with no results
     * never start a ban window.
     */
    private var lastScanDate: WeplanDate = WeplanDate(0)
    private val wifiScanLazy: Lazy<EventDetector<WifiScanEvent>> =
        lazy { eventDetectorProvider.getWifiScanDetector() }

    private val simDataLazy: Lazy<EventDetector<LocationHolder>> =
        lazy { eventDetectorProvider.getSimDetector() }

    private val mobilityStatusLazy: Lazy<EventDetector<DetectedActivity>> =
        lazy { eventDetectorProvider.getMobilityDetector() }

    private val simConnectionLazy: Lazy<ResultStream<CombinedTrigger>> =
        lazy { eventDetectorProvider.getSimConnectionDetector() }

    private val snapshotListeners: ArrayList<KpiSnapshotSource.SnapshotListener<WifiScanSnapshot>> = ArrayList()

    private fun getSimDataDetector(): DataStatusHolder<LocationHolder> {
        return simDataLazy.value
    }

    private fun getMobilityDetector(): EventDetector<DetectedActivity> {
        return mobilityStatusLazy.value
    }

    private fun getSimConnectionDetector(): EventGetter<CombinedTrigger> {
        return simConnectionLazy.value
    }

    private fun isScanAllowed(): Boolean {
        // Both the subscription check and the time check must hold. For example, with a ban of
        // 60000 ms and a last scan at 10:00:00, every event before 10:01:00 is dropped.
        return sdkSubscription.isUnknown() &&
                lastScanDate
                    .plusMillis(scanWifiKpiSettingsRepository.getSnapshot().getBanTimeInMillis().toInt())
                    .isBeforeNow()
    }

    private fun createSnapshot(wifiScanResults: List<WifiScanData>): SnapshotData? {
        // An empty scan yields null. Other missing values fall back to a null location,
        // DetectedActivity.UNKNOWN and EmptySimConnectionStatus.
        return if (wifiScanResults.isNotEmpty()) {
            ScanWifiSnapshot(
                WeplanDateUtils.now(),
                wifiDataRepository.data,
                wifiScanResults,
                getSimDataDetector().data?.sample,
                getMobilityDetector().data ?: DetectedActivity.UNKNOWN,
                getSimConnectionDetector().find(sdkSubscription)
                    ?: SimConnectionStatus.EmptySimConnectionStatus
            ).let {
                Logger.tag("ScanWifiSnapshot").info(it.toJsonString())
                it
            }
        } else {
            null
        }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<WifiScanSnapshot>) {
        // A listener equal to one already registered is ignored, so each listener gets every
        // snapshot once.
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Events that are not WifiScanEvent are ignored, as is every event while the scan is not
     * allowed.
     */
    override fun notifySnapshot(event: Any?) {
        if (isScanAllowed() && event is WifiScanEvent) {
            onWifiScan(event)
        }
    }

    private fun onWifiScan(scanSnapshot: WifiScanEvent) {
        createSnapshot(scanSnapshot.getItems())?.let {
            lastScanDate = WeplanDateUtils.now()
            notifyListeners(it)
        }
    }

    private fun notifyListeners(snapshotData: SnapshotData) {
        val iterator = snapshotListeners.iterator()
        // Listeners are called in registration order with this provider's subscription. Adding a
        // listener from inside onSnapshot would change the list during iteration, which the
        // ArrayList iterator rejects with ConcurrentModificationException.
        while (iterator.hasNext()) {
            iterator.next().onSnapshot(snapshotData, sdkSubscription)
        }
    }

    private class ScanWifiSnapshot(
        private val date: WeplanDate,
        private val cellData: WifiData?,
        private val cells: List<WifiScanData>,
        private val location: LocationModel?,
        private val connection: DetectedActivity,
        private val simConnectionStatus: SimConnectionStatus
    ) : SnapshotData {
        /**
         * The connection count is the number of scan results.
         */
        override fun getConnectionCount(): Int = cells.size
        override fun getDate(): WeplanDate = date
        override fun getCellData(): WifiData? = cellData
        override fun getCells(): List<WifiScanData> = cells
        override fun getLocation(): LocationModel? = location
        override fun getConnection(): DetectedActivity = connection
        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
    }
}

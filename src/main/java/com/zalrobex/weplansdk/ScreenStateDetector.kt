package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Turns screen state changes into screen usage records: a record is made when the screen goes off
 * after being on, with the time it stayed on and the mobility status at that moment.
 */
class ScreenStateDetector(
    private val sdkSubscription: SdkSubscription,
    eventDetectorProvider: EventDetectorProvider
) : KpiSnapshotSource<DataUsageRecord> {

    private val mobilityDetector = eventDetectorProvider.getMobilityDetector()

    private val snapshotListeners = mutableListOf<KpiSnapshotSource.SnapshotListener<DataUsageRecord>>()

    /**
     * When the screen was last seen turning on; null while it is off.
     */
    private var screenOnDate: WeplanDate? = null

    private class ScreenUsageRecord(
        private val activity: DetectedActivity,
        private val startDate: WeplanDate,
        private val totalDuration: Long
    ) : DataUsageRecord {
        override fun getActivity(): DetectedActivity = activity
        override fun getCount(): Int = 1
        override fun getStartDate(): WeplanDate = startDate
        override fun getTotalDuration(): Long = totalDuration
    }

    private fun onScreenStatus(screenStatus: NetworkStatus) {
        when (screenStatus) {
            NetworkStatus.ACTIVE -> if (screenOnDate == null) screenOnDate = WeplanDateUtils.now()
            NetworkStatus.INACTIVE -> screenOnDate?.let { startDate ->
                screenOnDate = null
                notifyListeners(
                    ScreenUsageRecord(
                        activity = mobilityDetector.data ?: DetectedActivity.UNKNOWN,
                        startDate = startDate,
                        totalDuration = WeplanDateUtils.nowMillis() - startDate.millis
                    )
                )
            }
            NetworkStatus.UNKNOWN -> {}
        }
    }

    private fun notifyListeners(snapshot: DataUsageRecord) {
        snapshotListeners.forEach {
            it.onSnapshot(snapshot, sdkSubscription)
        }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<DataUsageRecord>) {
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    override fun notifySnapshot(event: Any?) {
        when (event) {
            is NetworkStatus -> onScreenStatus(event)
            is PowerEvent -> if (event == PowerEvent.PowerOff) onScreenStatus(NetworkStatus.INACTIVE)
        }
    }
}

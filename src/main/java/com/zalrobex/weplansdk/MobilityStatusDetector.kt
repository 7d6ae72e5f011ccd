/*
 * Tracks the mobility status for one subscription and reports each change to registered listeners.
 * Every incoming DetectedActivity or PowerEvent becomes a new state stamped with the current time
 * and the location sample from locationSource. That new state is paired with the previous one and
 * with the SIM connection status found for the subscription. currentState always holds the last
 * reported state, and it starts from the state built at construction.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class MobilityStatusDetector(private val sdkSubscription: SdkSubscription,
                             eventDetectorProvider: EventDetectorProvider) :
    KpiSnapshotSource<CellDateInfo> {

    /**
     * Both sources are lazy, but locationSource is read while currentState is being built, so it
     * is created along with the detector.
     */
    private val activitySource by lazy { eventDetectorProvider.getSimConnectionDetector() }
    private val locationSource by lazy { eventDetectorProvider.getSimDetector() }

    /**
     * Pairs two consecutive states: the current location is the primary cell and the previous one
     * the secondary cell, while the previous status is the signal level and the current one the
     * last signal level.
     */
    private class MobilityChangeEvent(private val previous: MobilityEvent,
                              private val current: MobilityEvent,
                              private val simConnectionStatus: SimConnectionStatus

    ): CellDateInfo {

        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus

        override fun getPrimaryCell(): LocationModel? = current.location

        override fun getSecondaryCell(): LocationModel? = previous.location

        override fun getStartDate(): WeplanDate = current.date

        override fun getEndDate(): WeplanDate = previous.date

        override fun getSignalLevel(): DetectedActivity = previous.mobilityStatus

        override fun getLastSignalLevel(): DetectedActivity = current.mobilityStatus

    }

    /**
     * Value object: two events are equal when date, status and location all match, and a null
     * location hashes as 0, which keeps hashCode consistent with equals.
     */
    private class MobilityEvent(val date: WeplanDate,
                                val mobilityStatus: DetectedActivity,
                                val location: LocationModel?) {

        override fun equals(other: Any?): Boolean {
            if(this === other) return true

            if(other !is MobilityEvent) return false

            return date == other.date && mobilityStatus == other.mobilityStatus && location == other.location
        }

        override fun hashCode(): Int {
            var result = date.hashCode()
            result = 31 * result + mobilityStatus.hashCode()
            result = 31 * result + (location?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MobilityEvent(date=$date, mobilityStatus=$mobilityStatus, location=$location)"
        }
    }


    /**
     * Kept in the order they were added, and each listener appears at most once.
     */
    private val listeners = mutableListOf<KpiSnapshotSource.SnapshotListener<CellDateInfo>>()

    /**
     * Starts as UNINITIALIZED, so the first event reported has UNINITIALIZED as its previous
     * status.
     */
    private var currentState = MobilityEvent(WeplanDateUtils.now(), DetectedActivity.UNINITIALIZED, locationSource.currentData?.sample)

    private fun notifyListeners(event: CellDateInfo) {
        listeners.forEach {
            it.onSnapshot(event, sdkSubscription)
        }
    }

    /**
     * Listeners are notified before currentState is replaced, so each event pairs the old state
     * with the new one; if the order were swapped, previous and current would be the same state.
     */
    private fun updateMobilityStatus(status: DetectedActivity) {
        val newEvent = MobilityEvent(WeplanDateUtils.now(), status, locationSource.currentData?.sample)
        // If no status is found for the subscription, EmptySimConnectionStatus is used.
        val simConnectionStatus = activitySource.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus
        notifyListeners(
            MobilityChangeEvent(
                previous = currentState,
                current = newEvent,
                simConnectionStatus = simConnectionStatus
            )
        )
        currentState = newEvent
    }

    /**
     * Same steps as updateMobilityStatus; the power handling goes through this path.
     */
    private fun recordMobilityStatus(status: DetectedActivity) {
        val newEvent = MobilityEvent(WeplanDateUtils.now(), status, locationSource.currentData?.sample)
        val simConnectionStatus = activitySource.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus
        notifyListeners(
            MobilityChangeEvent(
                previous = currentState,
                current = newEvent,
                simConnectionStatus = simConnectionStatus
            )
        )
        currentState = newEvent
    }


    private fun handlePowerEvent(powerEvent: PowerEvent) {
        // This when has no else branch and is used as a value, so these two cases cover every
        // PowerEvent: power off resets to UNINITIALIZED and power on gives UNKNOWN.
        val status = when(powerEvent) {
            PowerEvent.PowerOff -> DetectedActivity.UNINITIALIZED
            PowerEvent.PowerOn -> DetectedActivity.UNKNOWN
        }

        recordMobilityStatus(status)
    }


    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<CellDateInfo>) {
        // Duplicates are found through equals, so adding the same listener again has no effect.
        if(snapshotListener !in listeners) listeners.add(snapshotListener)
    }

    override fun notifySnapshot(x: Any?) {
        // Handle mobility and power events for this subscription
        if (sdkSubscription.isUnknown().not()) return
        // Values of any other type are ignored.
        when(x) {
            is DetectedActivity -> updateMobilityStatus(x)
            is PowerEvent -> handlePowerEvent(x)
        }
    }
}

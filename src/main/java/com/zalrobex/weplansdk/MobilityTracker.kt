/*
 * Republishes inferred mobility changes as events. Starting posts the last known activity and then
 * subscribes a listener to the detector. Stopping unsubscribes it. Each update goes through a
 * setter that posts only when the value actually changes.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger

class MobilityTracker(
    private val inferredMobilityDetector: SnapshotListenerRegistry
) : BaseEventSource<DetectedActivity>() {

    override fun startMonitoring() {
        Logger.info("Starting ${MobilityTracker::class.java.simpleName}")
        // Posting before registering gives new observers the current value right away: UNKNOWN on
        // first start, the last seen activity on restart.
        postEvent(mobility)
        inferredMobilityDetector.register(listener)
    }

    override fun stopMonitoring() {
        Logger.info("Stopping ${MobilityTracker::class.java.simpleName}")
        inferredMobilityDetector.unregister(listener)
    }

    private var mobility: DetectedActivity = DetectedActivity.UNKNOWN
        set(value) {
            // Repeated identical reports, for example WALKING then WALKING, are dropped so
            // observers see only transitions.
            if (field != value) {
                field = value
                postEvent(field)
            }
        }

    private val listener = object : MobilityChangeListener {
        override fun onMobilityChanged(inferredMobility: DetectedActivity) {
            mobility = inferredMobility
        }
    }

}

package com.zalrobex.sdk.stats.overlay

/**
 * Request methods return nothing; any response to a request is up to the registered listeners.
 */
interface ThroughputOverlayController {
    /**
     * Adds a listener that will be invoked when a throughput request is done
     */
    fun addThroughputOverlayListener(callback: ThroughputOverlayListener)

    /**
     * Removes a listener that won't receive throughput requests
     */
    fun removeThroughputOverlayListener(callback: ThroughputOverlayListener)

    /**
     * Notify all listeners that a throughput request for app with [appUid] is being done
     */
    fun requestAppThroughputOverlay(appUid: Int)

    /**
     * Notify all listeners that a global throughput request is being done
     */
    fun requestGlobalThroughputOverlay()
}

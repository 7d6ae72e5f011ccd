/*
 * Singleton that forwards each app or global throughput overlay request to every registered
 * listener, in registration order, and does nothing when none is registered.
 */
package com.zalrobex.sdk.stats.overlay

object OverlayController:
    ThroughputOverlayController {
    private val overlayListeners = arrayListOf<ThroughputOverlayListener>()

    override fun addThroughputOverlayListener(callback: ThroughputOverlayListener) {
        // This equality check keeps a listener from being added, and so notified, twice.
        if (!overlayListeners.contains(callback)) {
            overlayListeners.add(callback)
        }
    }

    override fun removeThroughputOverlayListener(callback: ThroughputOverlayListener) {
        if (overlayListeners.contains(callback)) {
            overlayListeners.remove(callback)
        }
    }

    override fun requestAppThroughputOverlay(appUid: Int) {
        overlayListeners.forEach { it.onAppThroughputOverlayRequested(appUid) }
    }

    override fun requestGlobalThroughputOverlay() {
        overlayListeners.forEach { it.onGlobalThroughputOverlayRequested() }
    }
}

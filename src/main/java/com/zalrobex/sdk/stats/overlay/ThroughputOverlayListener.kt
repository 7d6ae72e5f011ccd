/*
 * Receives app-specific and global throughput overlay requests from the overlay controller.
 */
package com.zalrobex.sdk.stats.overlay

interface ThroughputOverlayListener {
    fun onAppThroughputOverlayRequested(appUid: Int)
    fun onGlobalThroughputOverlayRequested()
}

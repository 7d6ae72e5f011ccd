package com.zalrobex.weplansdk

/**
 * Tells registered listeners the inferred mobility. Snapshots pause and resume the detection.
 */
interface SnapshotListenerRegistry {

    fun register(inferredMobilityListener: MobilityListener2)

    fun unregister(inferredMobilityListener: MobilityListener2)

    fun onSnapshotResume()

    fun onSnapshotPause()
}

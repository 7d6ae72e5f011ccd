package com.zalrobex.weplansdk

/**
 * Tells registered listeners the inferred mobility. Snapshots pause and resume the detection.
 */
interface SnapshotListenerRegistry {

    fun register(inferredMobilityListener: MobilityChangeListener)

    fun unregister(inferredMobilityListener: MobilityChangeListener)

    fun onSnapshotResume()

    fun onSnapshotPause()
}

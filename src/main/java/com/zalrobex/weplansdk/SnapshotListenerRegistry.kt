package com.zalrobex.weplansdk

/**
 * Tells registered listeners the inferred mobility. Snapshots pause and resume the detection.
 */
interface SnapshotListenerRegistry {

    fun register(inferredMobilityListener: InferredMobilityListener)

    fun unregister(inferredMobilityListener: InferredMobilityListener)

    fun onSnapshotResume()

    fun onSnapshotPause()
}

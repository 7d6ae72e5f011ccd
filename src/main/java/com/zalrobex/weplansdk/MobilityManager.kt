package com.zalrobex.weplansdk

/**
 * Starts the activity recognition, keeps the mobility listeners and passes each new activity to
 * them.
 */
interface MobilityManager {

    fun start()

    fun addListener(mobilityListener: ActivityListener)

    fun addCallback(mobilityStatus: DetectedActivity)

    fun removeListener(mobilityListener: ActivityListener)
}

/*
 * Drives the default telephony repository for physical channel configuration. startMonitoring
 * registers a listener for that single event type through setSettingsAndCells, and stopMonitoring
 * passes the same listener to setSettings with no event list.
 */
package com.zalrobex.weplansdk

import android.content.Context

class PhysicalChannelRepository(context: Context): BaseEventSource<CellInfoSource>() {

    /**
     * One instance, created on first use, is shared by start and stop.
     */
    private val callListener by lazy {
        object : SdkStateListener{}
    }

    private val physicalChannelManager by lazy {
        context.getRepositoryProvider().getDefaultTelephonyRepository()
    }

    override fun startMonitoring() {
        physicalChannelManager.setSettingsAndCells(
            sdkStateChangeListener = callListener,
            events = listOf(TelephonyEventType.PhysicalChannelConfiguration)
        )
    }

    override fun stopMonitoring() {
        physicalChannelManager.setSettings(
            sdkStateChangeListener = callListener
        )
    }
}

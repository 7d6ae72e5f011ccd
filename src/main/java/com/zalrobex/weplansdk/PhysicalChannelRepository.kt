package com.zalrobex.weplansdk

import android.content.Context

class PhysicalChannelRepository(context: Context): BaseEventSource<CellInfoSource>() {

    /**
     * One listener instance is kept so stopMonitoring resets the settings of the same listener
     * that startMonitoring registered.
     */
    private val callListener by lazy {
        object : SdkStateListener{}
    }

    private val physicalChannelManager by lazy {
        context.getRepositoryProvider().telephonyListenerRepository
    }

    override fun startMonitoring() {
        physicalChannelManager.setSettingsAndCells(
            callListener = callListener,
            eventList = listOf(TelephonyEventType.PhysicalChannelConfiguration)
        )
    }

    override fun stopMonitoring() {
        physicalChannelManager.setSettings(
            callListener = callListener
        )
    }
}

package com.zalrobex.weplansdk

import android.content.Context

/**
 * Publishes the data network state of the default subscription, as its telephony listener reports
 * it on every data connection change.
 */
internal class SimCardEventDetector(private val context: Context) : BaseEventSource<NetworkState>() {

    private var telephonyRepository: TelephonyRepository? = null

    private val phoneStateListener = object : SdkStateListener {
        override fun onDataStateChanged(dataState: MobileDataState, network: NetworkState) {
            postEvent(network)
        }
    }

    override fun startMonitoring() {
        telephonyRepository = SdkRepositories.getRepositoryProvider(context)
            .getTelephonyRepositoryFor(context.getSdkAccount().defaultSubscription)
            .also { it.setSettingsAndCells(phoneStateListener, listOf(TelephonyEventType.DataConnectionState)) }
    }

    override fun stopMonitoring() {
        telephonyRepository?.setSettings(phoneStateListener)
        telephonyRepository = null
    }

    override val currentData: NetworkState
        get() = latestStatus?.status ?: NetworkState.EmptyNetworkState.INSTANCE
}

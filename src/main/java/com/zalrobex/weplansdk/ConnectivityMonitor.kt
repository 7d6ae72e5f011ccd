package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

class ConnectivityMonitor(private val context: Context): BaseEventSource<ConnectivityType>() {

    private val monitor by lazy {
        ConnectionTypeResolver(context)
    }

    private var cachedData: ConnectivityType = ConnectivityType.UNKNOWN

    private fun hasChangedState(h: ConnectivityType): Boolean {
        return cachedData != h
    }

    override val currentData: ConnectivityType? get() {
        // This queries fresh instead of returning the cachedData.
        return monitor.getConnectionType()
    }

    override fun startMonitoring() {
        // Resetting here means the first known state after a start always notifies.
        cachedData = ConnectivityType.UNKNOWN
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        context.registerReceiver(receiver, filter)
    }

    override fun stopMonitoring() {
        // Android throws IllegalArgumentException if the receiver is not currently registered.
        context.unregisterReceiver(receiver)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val connectivityType = monitor.getConnectionType()
            // Unknown states never notify, but they still overwrite cachedData. The next known
            // state then notifies even if it matches the one before the unknown.
            if (!connectivityType.isUnknown() && hasChangedState(connectivityType)) {
                postEvent(connectivityType)
            }
            cachedData = connectivityType
        }
    }
}

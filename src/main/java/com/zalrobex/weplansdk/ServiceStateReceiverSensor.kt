/*
 * Emits the connection from the repository provider as an event each time the power save mode
 * broadcast arrives. The connection source and the receiver are both created lazily on first use,
 * and registration happens only on Lollipop or above.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class ServiceStateReceiverSensor(private val context: Context): BaseEventSource<PowerSaveState>() {

    private val serviceStateLazy = lazy {
        context.getRepositoryProvider().getConnectionProvider()
    }

    private val receiverLazy = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Ignores the intent's contents and reads currentData again when each broadcast
                // arrives.
                postEvent(currentData)
            }
        }
    }

    private val serviceState by serviceStateLazy
    private val receiver by receiverLazy

    override fun startMonitoring() {
        if(AndroidVersion.isLollipopOrAbove()) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED")

            context.registerReceiver(receiver, intentFilter)
        }
    }

    /**
     * Must follow startMonitoring, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    override fun stopMonitoring() {
        if(AndroidVersion.isLollipopOrAbove()) {
            context.unregisterReceiver(receiver)
        }
    }

    override val currentData: PowerSaveState
        get() = serviceState.connection
}

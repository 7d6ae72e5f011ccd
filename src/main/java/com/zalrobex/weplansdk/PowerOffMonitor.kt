/*
 * Emits a PowerOff event whenever the system broadcasts a shutdown or quick-boot power-off. It
 * uses a single lazily created receiver, which startMonitoring registers and stopMonitoring
 * unregisters.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class PowerOffMonitor(private val context: Context): BaseEventSource<PowerEvent>() {

    // Device power off broadcast processor
    private val receiverLazy: Lazy<BroadcastReceiver> = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                postEvent(PowerEvent.PowerOff)
            }
        }
    }

    /**
     * Both calls must use this same instance, because unregisterReceiver removes only the exact
     * receiver that was registered.
     */
    private val receiver: BroadcastReceiver get() = receiverLazy.value

    override fun startMonitoring() {
        val broadcastFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SHUTDOWN)
            addAction("android.intent.action.QUICKBOOT_POWEROFF")
        }
        context.registerReceiver(receiver, broadcastFilter)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(receiver)
    }
}

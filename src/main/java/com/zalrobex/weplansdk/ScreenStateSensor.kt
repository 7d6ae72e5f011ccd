/*
 * Posts a NetworkStatus read from a ScreenStateSource whenever the screen turns on or off.
 * startMonitoring registers a receiver for both broadcasts and posts the current value at once.
 * stopMonitoring unregisters it, so the two calls must be paired.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

internal class ScreenStateSensor(private val context: Context): BaseEventSource<NetworkStatus>() {

    private val dataSource: ScreenStateSource by lazy {
        ContextRepositoryFactory.create(context)
    }

    private var screenState: NetworkStatus = NetworkStatus.UNKNOWN

    private val screenReceiver by lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // This re-queries the source instead of reading the intent action, and it posts on
                // every broadcast, even when the value is unchanged.
                screenState = dataSource.getNetworkStatus()
                postEvent(screenState)
            }
        }
    }

    override val currentData: NetworkStatus? get() = dataSource.getNetworkStatus()

    override fun startMonitoring() {
        screenState = dataSource.getNetworkStatus()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        context.registerReceiver(screenReceiver, filter)

        postEvent(screenState)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(screenReceiver)
    }
}

/*
 * Reports the device's Doze state as ActiveStateProvider events. startMonitoring registers one
 * receiver for the deep and light idle change broadcasts and posts a snapshot at once. Each
 * broadcast re-reads both flags from PowerManager and posts a new snapshot. stopMonitoring
 * unregisters that receiver, so it must only follow startMonitoring.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import com.zalrobex.utils.date.WeplanDateUtils

class DeviceIdleMonitor(private val context: Context):
    BaseEventSource<ActiveStateProvider>() {

    private val powerManager: PowerManager by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    /**
     * The intent's contents are ignored: any registered broadcast just triggers a fresh read of
     * both idle flags.
     */
    private val idleReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateIdleStatus()
            }
        }
    }

    // Light idle state is only reachable through a hidden PowerManager method
    private val isLightIdleMode: Boolean
        get() = try {
            // Any failure, such as the method being absent or the result not being a Boolean, is
            // caught and reads as not light-idle.
            val method = powerManager.javaClass.getDeclaredMethod("isLightDeviceIdleMode")
            method.isAccessible = true
            method.invoke(powerManager) as Boolean
        } catch (error: Exception) {
            false
        }

    /**
     * A new snapshot is built on every read; below Marshmallow both flags are false.
     */
    private val idleStatus: ActiveStateProvider
        get() = IdleStatus(
            deepIdle = when(AndroidVersion.isMarshmallowOrAbove()) {
                true -> powerManager.isDeviceIdleMode
                else -> false
            },
            lightIdle = when(AndroidVersion.isMarshmallowOrAbove()) {
                true -> isLightIdleMode
                else -> false
            }
        )

    private fun updateIdleStatus() {
        postEvent(idleStatus)
    }

    override fun startMonitoring() {
        val intentFilter = IntentFilter().apply {
            addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
            addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")

        }
        context.registerReceiver(idleReceiver, intentFilter)
        // The current state is posted right after registering, so listeners get a value before the
        // first broadcast.
        updateIdleStatus()
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(idleReceiver)
    }

    private class IdleStatus(
        private val deepIdle: Boolean,
        private val lightIdle: Boolean
    ) : ActiveStateProvider {
        /**
         * Light idle maps to enabled and deep idle to active, which is why toString prints Deep
         * from isActiveDefault.
         */
        override fun isEnabledDefault(): Boolean = lightIdle
        override fun isActiveDefault(): Boolean = deepIdle

        override fun toString(): String {
            return "IdleStatus -> Deep: $isActiveDefault, Light: $isEnabledDefault at ${WeplanDateUtils.formatDateTime(WeplanDateUtils.now())}"
        }
    }
}

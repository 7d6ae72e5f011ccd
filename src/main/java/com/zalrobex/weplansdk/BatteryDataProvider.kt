/*
 * Listens for battery-changed and power connect or disconnect broadcasts, keeps the raw battery
 * extras in fields, and posts a BatteryInfo snapshot through postEvent after each broadcast.
 * startMonitoring resets the fields to unknown defaults before registering the receiver, so a
 * snapshot taken before the first battery broadcast reports those defaults. stopMonitoring
 * unregisters that same receiver, so it needs a prior startMonitoring call, because Android throws
 * when unregistering a receiver that is not registered. currentData turns the stored codes into
 * enums and scaled numbers on every read.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_BATTERY_CHANGED
import android.content.Intent.ACTION_POWER_CONNECTED
import android.content.Intent.ACTION_POWER_DISCONNECTED
import android.content.IntentFilter
import android.os.BatteryManager.EXTRA_HEALTH
import android.os.BatteryManager.EXTRA_LEVEL
import android.os.BatteryManager.EXTRA_PLUGGED
import android.os.BatteryManager.EXTRA_SCALE
import android.os.BatteryManager.EXTRA_STATUS
import android.os.BatteryManager.EXTRA_TEMPERATURE

internal class BatteryDataProvider(
    private val context: Context
): BaseEventSource<BatteryInfo>() {

    /**
     * Built once and reused, so stopMonitoring unregisters the very instance startMonitoring
     * registered. Only ACTION_BATTERY_CHANGED updates the fields; power connect and disconnect
     * re-post the stored snapshot without reading their intent.
     */
    private val receiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                when (intent.action) {
                    ACTION_BATTERY_CHANGED -> updateFromIntent(intent)
                    ACTION_POWER_CONNECTED -> notifyCurrentData()
                    ACTION_POWER_DISCONNECTED -> notifyCurrentData()
                }
            }
        }
    }

    /**
     * Raw values from the last battery-changed intent; -1 and the UNKNOWN codes mean nothing has
     * been received since startMonitoring.
     */
    private var percentage: Float = -1f
    private var status: Int = BatteryStatus.UNKNOWN.value
    private var temperature: Int = -1
    private var health: Int = BatteryHealth.BATTERY_HEALTH_UNKNOWN.code
    private var plugged: Int = PowerSource.UNKNOWN.getCode()
    private var level: Int = -1

    /**
     * Float division of level by scale, e.g. level 45 and scale 100 give 0.45. A missing scale
     * falls back to -1 and flips the sign, and a scale of 0 yields Infinity or NaN instead of
     * throwing.
     */
    private fun calculatePercentage(intent: Intent): Float {
        return intent.getIntExtra(EXTRA_LEVEL, -1).toFloat() / intent.getIntExtra(EXTRA_SCALE, -1)
    }

    private fun readStatus(intent: Intent): Int {
        return intent.getIntExtra(EXTRA_STATUS, -1)
    }

    private fun readHealth(intent: Intent): Int {
        // The fallback 1 equals BatteryManager.BATTERY_HEALTH_UNKNOWN, so a missing extra reads as
        // unknown health.
        return intent.getIntExtra(EXTRA_HEALTH, 1)
    }

    private fun readLevel(intent: Intent): Int = intent.getIntExtra(EXTRA_LEVEL, -1)

    private fun readPlugged(intent: Intent): Int {
        return intent.getIntExtra(EXTRA_PLUGGED, PowerSource.UNKNOWN.getCode())
    }

    private fun readTemperature(intent: Intent): Int {
        return intent.getIntExtra(EXTRA_TEMPERATURE, -1)
    }

    /**
     * Every field is written before postEvent, so the snapshot posted here reflects this intent
     * alone.
     */
    private fun updateFromIntent(intent: Intent) {
        level = readLevel(intent)
        status = readStatus(intent)
        temperature = readTemperature(intent)
        health = readHealth(intent)
        plugged = readPlugged(intent)
        percentage = calculatePercentage(intent)
        postEvent(currentData)
    }

    private fun notifyCurrentData() {
        postEvent(currentData)
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is normally called soon after
     * registration with the last battery state, replacing these reset values.
     */
    override fun startMonitoring() {
        level = -1
        percentage = -1f
        status = BatteryStatus.UNKNOWN.value
        temperature = -1
        health = BatteryHealth.BATTERY_HEALTH_UNKNOWN.code
        plugged = PowerSource.UNKNOWN.getCode()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_BATTERY_CHANGED)
        intentFilter.addAction(ACTION_POWER_CONNECTED)
        intentFilter.addAction(ACTION_POWER_DISCONNECTED)
        context.registerReceiver(receiver, intentFilter)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(receiver)
    }

    /**
     * Worked values: percentage 0.45 gives rawLevel 450, a stored temperature of 253 gives 25.3;
     * before any broadcast the -1 defaults give rawLevel -1000 and temperature -0.1.
     */
    override val currentData: BatteryInfo get() {

        // Built from the stored fields, so it can be called at any time; raw codes become enums
        // here, the temperature (tenths of a degree) degrees and the level fraction tenths of a percent.
        return BatteryData(
            temperature = temperature / 10f,
            status = BatteryStatus.fromValue(status),
            rawLevel = Math.round(percentage * 1000),
            health = BatteryHealth.fromCode(health),
            plugType = PowerSource.fromCode(plugged)
        )
    }

    /**
     * Immutable snapshot of one currentData read, so later field updates do not change events
     * already posted.
     */
    private class BatteryData(
        override val temperature: Float,
        override val status: BatteryStatus,
        override val rawLevel: Int,
        override val health: BatteryHealth,
        override val plugType: PowerSource
    ) : BatteryInfo {

        override fun toString(): String {
            return "Battery: ${this.percentage}% - ${this.status.label} (${this.rawLevel}) [${this.health.label}]"
        }

    }
}

/*
 * Tracks battery level and charging status from system broadcasts and calls notifyNewData when the
 * level changes or power is plugged or unplugged. Level and percentage start at -1 and status at
 * unknown until the first battery-changed intent arrives. Status is decoded from the stored raw
 * value on every read rather than cached as an enum.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.DataGenerator

class BatteryDataGenerator: BroadcastReceiver(), BatteryInfo, DataGenerator {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()
    private var level: Int = -1
    override var percentage: Float = -1f
        private set
    private var rawStatus: Int = BatteryStatus.UNKNOWN.value

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                this@BatteryDataGenerator.updateLevel(intent)
            }
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED -> {
                this@BatteryDataGenerator.updateStatus()
            }
        }
    }

    private fun updateLevel(intent: Intent) {
        val lastBatteryLevel = level
        level = intent.readLevel()
        rawStatus = intent.readStatus()
        // Raw status is refreshed on every battery intent, but callbacks fire only when the
        // integer level differs, so a status change arriving without a level change stays silent.
        if (level != lastBatteryLevel) {
            percentage = intent.readPercentage()
            Logger.info("Battery Level Change: $percentage")
            notifyNewData()
        }
    }

    /**
     * Power intents are not read for extras, so the logged status is whatever the last
     * battery-changed intent stored.
     */
    private fun updateStatus() {
        Logger.info("Battery Status Change: $status")
        notifyNewData()
    }

    override val status: BatteryStatus get()= BatteryStatus.get(rawStatus)

    private fun Intent.readLevel(): Int = this.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

    /**
     * Returns level over scale as a fraction, so 50 of 100 gives 0.5; if both extras are missing,
     * -1 / -1 yields 1.0.
     */
    private fun Intent.readPercentage(): Float =
        this.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / this.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()

    private fun Intent.readStatus(): Int =
        this.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
}

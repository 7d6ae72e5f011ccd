/*
 * Reports the power-save state by mapping PowerManager.isPowerSaveMode to a PowerSaveState on
 * Marshmallow or higher, and Unknown below that.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.os.BatteryManager
import android.os.PowerManager

internal class PowerSaveStateProvider constructor(private val context: Context):
    PowerSaveStateSource {

    /**
     * System services are fetched on first access, not at construction.
     */
    private val powerManager: PowerManager by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    private val batteryManager: BatteryManager by lazy {
        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    }

    /**
     * The version check runs first, so older devices never look up PowerManager.
     */
    override fun getConnection(): PowerSaveState = if (AndroidVersion.isMarshmallowOrHigher()){
        PowerSaveState.fromBoolean(powerManager.isPowerSaveMode)
    } else {
        PowerSaveState.Unknown
    }

}

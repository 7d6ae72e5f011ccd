/*
 * Maps Android BatteryManager status codes to a typed enum, so raw status integers can be turned
 * into named states.
 */
package com.zalrobex.weplansdk.domain.battery

import android.os.BatteryManager

enum class BatteryStatus(val value: Int) {
    CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
    DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
    FULL(BatteryManager.BATTERY_STATUS_FULL),
    NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
    UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN);

    companion object {
        /**
         * Searches every constant for a matching code; any value without a match, including
         * unexpected codes, falls back to UNKNOWN.
         */
        fun get(value: Int): BatteryStatus {
            return values().firstOrNull { it.value == value }
                ?: UNKNOWN
        }
    }
}

/*
 * Maps integer battery status codes to named constants with labels; fromValue returns the matching
 * constant, or UNKNOWN when no code matches.
 */
package com.zalrobex.weplansdk

enum class BatteryStatus(val value: Int, val label: String) {
    CHARGING(2, "Charging"),
    DISCHARGING(3, "Discharging"),
    FULL(5, "Full"),
    NOT_CHARGING(4, "NotCharging"),
    UNKNOWN(1, "Unknown");

    companion object {
        fun fromValue(intValue: Int): BatteryStatus {
            values().firstOrNull {
                it.value == intValue
            }?.let {
                return it
            }
            return UNKNOWN
        }
    }
}

package com.zalrobex.weplansdk

enum class BatteryHealth(val code: Int, val label: String) {
    BATTERY_HEALTH_COLD(7, "Cold"),
    BATTERY_HEALTH_DEAD(4, "Dead"),
    BATTERY_HEALTH_GOOD(2, "Good"),
    BATTERY_HEALTH_OVERHEAT(3, "Overheat"),
    BATTERY_HEALTH_OVER_VOLTAGE(5, "OverVoltage"),
    BATTERY_HEALTH_UNKNOWN(1, "Unknown"),
    BATTERY_HEALTH_UNSPECIFIED_FAILURE(6, "UnspecifiedFailure");


    companion object BatteryHealthResolver {

        /**
         * Lookup is by code, not ordinal. An unmatched code falls back to BATTERY_HEALTH_UNKNOWN
         * and never throws.
         */
        fun fromCode(code: Int): BatteryHealth {
            return values().firstOrNull { it.code == code } ?: BATTERY_HEALTH_UNKNOWN
        }

    }

}

package com.zalrobex.weplansdk

enum class ReportingMode(val value: Int) {
    UNKNOWN(-1),

    //If the sensor is reporting data continuously.
    REPORTING_MODE_CONTINUOUS(0),

    //If the sensor is reporting data in one shot. Trigger sensors are in this mode.
    REPORTING_MODE_ONE_SHOT(2),

    //If the sensor is reporting data only on change.
    REPORTING_MODE_ON_CHANGE(1),

    //If the sensor is a special trigger sensor for wake-up
    REPORTING_MODE_SPECIAL_TRIGGER(3);

    companion object {
        fun fromValue(value: Int): ReportingMode {
            // Matches on the numeric value rather than declaration order, which differs here.
            // Unmatched codes become UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}

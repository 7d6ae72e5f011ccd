package com.zalrobex.weplansdk

interface LocationRequestSettings {
    val priority: PowerPriority
    val intervalInMillis: Long
    val maxWaitTime: Long
    val minIntervalInMillis: Long
    val maxEvents: Int
    val expirationDurationInMillis: Long
    val sdkIntervalInMillis: Long

    enum class PowerPriority(private val priorityValue: Int) {
        NoPower(1),
        BalancedPowerAccuracy(2),
        LowPower(3),
        HighAccuracy(4);

        val value: Int get() = priorityValue

        companion object {
            fun fromValue(priority: Int): PowerPriority {
                // Any unknown priority value, such as 0 or 7, falls back to NoPower.
                return values().find { it.value == priority } ?: NoPower
            }
        }
    }

    object ScanSettingsUtils {
        /**
         * Int.MAX_VALUE is the marker for no cap on events.
         */
        fun isUnlimited(settings: LocationRequestSettings): Boolean = settings.maxEvents == Int.MAX_VALUE
    }
}

package com.zalrobex.weplansdk.domain.data.acquisition.model

interface LocationSettings {
    val intervalInMillis: Long
    val minIntervalInMillis: Long
    val priority: LocationPriority
    val maxEvents: Int
    val maxWaitTime: Long
    val expirationDurationInMillis: Long
    
    val sdkIntervalInMillis: Long
    
    /**
     * Integer.MAX_VALUE is the marker for no cap on event count.
     */
    fun areEventsUnlimited(): Boolean = maxEvents == Integer.MAX_VALUE

    enum class LocationPriority(val value: Int) {
        NoPower(1),
        BalancedPowerAccuracy(2),
        LowPower(3),
        HighAccuracy(4);

        companion object {
            fun get(value: Int): LocationPriority {
                // Unknown values fall back to NoPower rather than failing.
                return values().firstOrNull { it.value == value } ?: NoPower
            }
        }
    }
}

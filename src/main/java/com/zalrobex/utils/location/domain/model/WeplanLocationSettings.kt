/*
 * Defines location request settings as an interface with default helpers. Both toJsonString and
 * fromJsonString go through one lazily built Gson instance, whose type-hierarchy adapter covers
 * every implementation of the interface.
 */
package com.zalrobex.utils.location.domain.model

import com.zalrobex.utils.location.serialization.WeplanLocationSettingsSerializer
import com.google.gson.GsonBuilder

interface WeplanLocationSettings {
    val intervalInMillis: Long
    val minIntervalInMillis: Long
    val priority: LocationPriority
    val maxEvents: Int
    val maxWaitTime: Long
    val expirationDurationInMillis: Long

    /**
     * Integer.MAX_VALUE is the sentinel for no event cap, so any smaller maxEvents counts as a
     * limit.
     */
    fun areEventsUnlimited(): Boolean = maxEvents == Integer.MAX_VALUE

    fun toJsonString(): String = serializer.toJson(this, WeplanLocationSettings::class.java)

    enum class LocationPriority(val value: Int) {
        NoPower(1),
        BalancedPowerAccuracy(2),
        LowPower(3),
        HighAccuracy(4);

        companion object {
            fun get(value: Int): LocationPriority {
                // Codes with no match, such as 7, fall back to NoPower instead of failing.
                return values().firstOrNull { it.value == value } ?: NoPower
            }
        }
    }

    companion object {
        internal val serializer by lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, WeplanLocationSettingsSerializer())
                .create()
        }

        fun fromJsonString(json: String): WeplanLocationSettings? =
            serializer.fromJson(json, WeplanLocationSettings::class.java)
    }
}

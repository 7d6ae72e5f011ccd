package com.zalrobex.weplansdk

import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

interface MobilityAwareLocationRepository : WeplanLocationRepository {

    fun reload()

    /**
     * Provides location repository settings for the current mobility
     */
    interface ProfileProvider {

        val noneProfile: WeplanLocationSettings
        val lowProfile: WeplanLocationSettings
        val balancedProfile: WeplanLocationSettings
        val highProfile: WeplanLocationSettings

        // Mobility picks a throughput level from config, and getProfile turns that level into
        // settings. UNINITIALIZED shares the unknown level.
        fun getLocationProfile(mobilityStatus: DetectedActivity): ThroughputLevel {
            return when(mobilityStatus) {
                DetectedActivity.IN_VEHICLE -> this.config.inVehicleProfile
                DetectedActivity.ON_BICYCLE -> this.config.onBicycleProfile
                DetectedActivity.ON_FOOT -> this.config.onFootProfile
                DetectedActivity.RUNNING -> this.config.runningProfile
                DetectedActivity.STILL -> this.config.stillProfile
                DetectedActivity.TILTING -> this.config.tiltingProfile
                DetectedActivity.WALKING -> this.config.walkingProfile
                DetectedActivity.UNINITIALIZED,
                DetectedActivity.UNKNOWN -> this.config.unknownProfile
            }
        }

        // Exhaustive over ThroughputLevel, so a new level fails compilation until a matching
        // profile is mapped.
        fun getProfile(mobilityStatus: DetectedActivity): WeplanLocationSettings {
            return when(this.getLocationProfile(mobilityStatus)) {
                ThroughputLevel.NONE -> this.noneProfile
                ThroughputLevel.LOW -> this.lowProfile
                ThroughputLevel.BALANCED -> this.balancedProfile
                ThroughputLevel.HIGH -> this.highProfile
            }
        }
        // Declared after the default methods but read by getLocationProfile. Every implementer
        // must supply it.
        val config: LocationProfileConfig
    }

    interface LocationProfileConfig {
        val inVehicleProfile: ThroughputLevel
        val onBicycleProfile: ThroughputLevel
        val onFootProfile: ThroughputLevel
        val runningProfile: ThroughputLevel
        val stillProfile: ThroughputLevel
        val tiltingProfile: ThroughputLevel
        val unknownProfile: ThroughputLevel
        val walkingProfile: ThroughputLevel
    }

    var profileProvider: ProfileProvider

    /**
     * Reads profileProvider on each call, so assigning a new provider affects the next lookup.
     */
    fun getSettings(mobilityStatus: DetectedActivity): WeplanLocationSettings {
        return this.profileProvider.getProfile(mobilityStatus)
    }
}

/*
 * Parses the server's mobility-aware location profiles and exposes them through
 * MobilityAwareLocationRepository.ProfileProvider. The config block maps each activity key from
 * the JSON to a ThroughputLevel name. Four settings blocks, none, low, balanced and high, hold
 * location request settings returned by the matching profile getters. Every field has a default:
 * BALANCED for each activity, and CoverageLocationManager values with BalancedPowerAccuracy
 * priority for each settings block, so keys missing from the JSON keep them. Raw strings and
 * priority values are stored as sent and converted to enums only when a getter runs.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.CoverageLocationManager
import com.zalrobex.weplansdk.MobilityAwareLocationRepository
import com.zalrobex.weplansdk.ThroughputLevel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileLocationResponse: MobilityAwareLocationRepository.ProfileProvider {

    @Expose
    @SerializedName("config")
    override val config = ConfigResponse()

    @Expose
    @SerializedName("none")
    val none = ProfileLocationSettingsResponse()

    @Expose
    @SerializedName("low")
    val low = ProfileLocationSettingsResponse()

    @Expose
    @SerializedName("balanced")
    val balanced = ProfileLocationSettingsResponse()

    @Expose
    @SerializedName("high")
    val high = ProfileLocationSettingsResponse()

    /**
     * The four getters return the parsed blocks themselves, with no copying or conversion.
     */
    override val noneProfile: WeplanLocationSettings get() = none
    override val lowProfile: WeplanLocationSettings get() = low
    override val balancedProfile: WeplanLocationSettings get() = balanced
    override val highProfile: WeplanLocationSettings get() = high

    /**
     * One profile's location request settings; the same defaults apply to all four profiles until
     * the JSON overrides them.
     */
    class ProfileLocationSettingsResponse: WeplanLocationSettings {

        @Expose
        @SerializedName("priority")
        val rawLocationPriority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy.value

        @Expose
        @SerializedName("interval")
        val interval = CoverageLocationManager.interval

        @Expose
        @SerializedName("minInterval")
        val minInterval = CoverageLocationManager.minInterval

        @Expose
        @SerializedName("maxWaitTime")
        val maxWait = CoverageLocationManager.maxWaitTime

        @Expose
        @SerializedName("expirationDuration")
        val rawExpirationDurationInMillis = CoverageLocationManager.expirationDuration

        @Expose
        @SerializedName("sdkInterval")
        val sdkInterval = CoverageLocationManager.sdkInterval

        @Expose
        @SerializedName("maxEvents")
        val rawMaxEvents = CoverageLocationManager.maxEvents

        /**
         * Decoded from the raw value through LocationPriority.get on each read.
         */
        override val priority: WeplanLocationSettings.LocationPriority get() = WeplanLocationSettings.LocationPriority.get(rawLocationPriority)

        override val intervalInMillis: Long get() = interval

        override val minIntervalInMillis: Long get() = minInterval

        override val maxWaitTime: Long get() = maxWait

        override val expirationDurationInMillis: Long get() = rawExpirationDurationInMillis

        override val maxEvents: Int get() = rawMaxEvents

    }

    /**
     * Maps detected activity names to throughput levels; each field holds the level's string
     * value, not the enum, and defaults to BALANCED.
     */
    class ConfigResponse: MobilityAwareLocationRepository.LocationProfileConfig {

        @Expose
        @SerializedName("onFoot")
        val onFoot: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("walking")
        val walking: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("running")
        val running: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("inVehicle")
        val inVehicle: String = ThroughputLevel.BALANCED.value

        /**
         * Read from the JSON key onBicycle and returned by onBicycleProfile.
         */
        @Expose
        @SerializedName("onBicycle")
        val onBycicle: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("still")
        val still: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("tilting")
        val tilting: String = ThroughputLevel.BALANCED.value

        @Expose
        @SerializedName("unknown")
        val unknown: String = ThroughputLevel.BALANCED.value

        /**
         * Each getter converts its stored string with ThroughputLevel.fromValue on every read, so
         * changing a field's default or JSON value changes the level returned here.
         */
        override val onFootProfile: ThroughputLevel get() = ThroughputLevel.fromValue(onFoot)
        override val walkingProfile: ThroughputLevel get() = ThroughputLevel.fromValue(walking)
        override val runningProfile: ThroughputLevel get() = ThroughputLevel.fromValue(running)
        override val inVehicleProfile: ThroughputLevel get() = ThroughputLevel.fromValue(inVehicle)
        override val onBicycleProfile: ThroughputLevel get() = ThroughputLevel.fromValue(onBycicle)
        override val stillProfile: ThroughputLevel get() = ThroughputLevel.fromValue(still)
        override val tiltingProfile: ThroughputLevel get() = ThroughputLevel.fromValue(tilting)
        override val unknownProfile: ThroughputLevel get() = ThroughputLevel.fromValue(unknown)

    }
}

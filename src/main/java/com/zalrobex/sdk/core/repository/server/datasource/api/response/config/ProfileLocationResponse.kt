package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.CoverageLocationManager
import com.zalrobex.weplansdk.LocationProfileRepository
import com.zalrobex.weplansdk.ThroughputLevel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds one location settings block per profile level, plus a config that maps activities to
 * levels. Any block absent from the payload keeps its defaults.
 */
class ProfileLocationResponse: LocationProfileRepository.FoursquareProfileProvider {

    @Expose
    @SerializedName("config")
    val config = ConfigResponse()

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

    override fun getNoneProfile(): WeplanLocationSettings = none
    override fun getLowProfile(): WeplanLocationSettings = low
    override fun getBalancedProfile(): WeplanLocationSettings = balanced
    override fun getHighProfile(): WeplanLocationSettings = high

    /**
     * Uses the same keys and defaults as the coverage scan settings, but priority starts at
     * BalancedPowerAccuracy instead.
     */
    class ProfileLocationSettingsResponse: WeplanLocationSettings {

        @Expose
        @SerializedName("priority")
        val rawLocationPriority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy.value

        @Expose
        @SerializedName("interval")
        val interval = CoverageLocationManager.defaultInterval

        @Expose
        @SerializedName("minInterval")
        val minInterval = CoverageLocationManager.defaultMinInterval

        @Expose
        @SerializedName("maxWaitTime")
        val maxWait = CoverageLocationManager.defaultMaxWaitTime

        @Expose
        @SerializedName("expirationDuration")
        val rawExpirationDurationInMillis = CoverageLocationManager.defaultExpirationDuration

        @Expose
        @SerializedName("sdkInterval")
        val sdkInterval = CoverageLocationManager.defaultSdkInterval

        @Expose
        @SerializedName("maxEvents")
        val rawMaxEvents = CoverageLocationManager.defaultMaxEvents

        /**
         * The raw int is mapped again on every call.
         */
        override fun getPriority(): WeplanLocationSettings.LocationPriority = WeplanLocationSettings.LocationPriority.get(rawLocationPriority)

        override fun getIntervalInMillis(): Long = interval

        override fun getMinIntervalInMillis(): Long = minInterval

        override fun getMaxWaitTime(): Long = maxWait

        override fun getExpirationDurationInMillis(): Long = rawExpirationDurationInMillis

        override fun getMaxEvents(): Int = rawMaxEvents

    }

    /**
     * Maps each detected activity to the ThroughputLevel whose profile applies to it.
     */
    class ConfigResponse: LocationProfileRepository.LocationProfileConfig {

        /**
         * Each activity is stored as a ThroughputLevel string value and converted in its getter.
         * All default to BALANCED, so a partial config changes only the activities it names.
         */
        @Expose
        @SerializedName("onFoot")
        val onFoot: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("walking")
        val walking: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("running")
        val running: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("inVehicle")
        val inVehicle: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("onBicycle")
        val onBycicle: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("still")
        val still: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("tilting")
        val tilting: String = ThroughputLevel.BALANCED.value()

        @Expose
        @SerializedName("unknown")
        val unknown: String = ThroughputLevel.BALANCED.value()

        /**
         * Conversion runs on every call. What an unrecognized string turns into is decided by
         * ThroughputLevel.fromValue.
         */
        override fun getOnFootProfile(): ThroughputLevel = ThroughputLevel.fromValue(onFoot)
        override fun getWalkingProfile(): ThroughputLevel = ThroughputLevel.fromValue(walking)
        override fun getRunningProfile(): ThroughputLevel = ThroughputLevel.fromValue(running)
        override fun getInVehicleProfile(): ThroughputLevel = ThroughputLevel.fromValue(inVehicle)
        override fun getOnBicycleProfile(): ThroughputLevel = ThroughputLevel.fromValue(onBycicle)
        override fun getStillProfile(): ThroughputLevel = ThroughputLevel.fromValue(still)
        override fun getTiltingProfile(): ThroughputLevel = ThroughputLevel.fromValue(tilting)
        override fun getUnknownProfile(): ThroughputLevel = ThroughputLevel.fromValue(unknown)

    }
}

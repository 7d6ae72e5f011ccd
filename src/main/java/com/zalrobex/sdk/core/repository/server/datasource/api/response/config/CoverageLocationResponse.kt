/*
 * Parses the server's location request settings for two states, with coverage and without, and
 * exposes each as LocationRequestSettings through CoverageSettingsHolder. Both states use the same
 * nested class. Its fields default to CoverageLocationManager values and a NoPower priority, so
 * keys missing from the JSON keep those defaults. The priority is kept as a raw value and
 * converted only when it is read.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.weplansdk.CoverageLocationManager
import com.zalrobex.weplansdk.CoverageSettingsHolder
import com.zalrobex.weplansdk.LocationRequestSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoverageLocationResponse: CoverageSettingsHolder {

    @Expose
    @SerializedName("coverage")
    val coverage = LocationResponseSettings()

    @Expose
    @SerializedName("noCoverage")
    val noCoverage = LocationResponseSettings()

    override fun getCoverageLocationSettings(): LocationRequestSettings = coverage
    override fun getNoCoverageLocationSettings(): LocationRequestSettings = noCoverage

    /**
     * One block of location request settings; every getter returns its stored field unchanged,
     * except priority, which is decoded on each read.
     */
    class LocationResponseSettings: LocationRequestSettings {

        @Expose
        @SerializedName("priority")
        val rawLocationPriority = LocationRequestSettings.PowerPriority.NoPower.value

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
         * Decoded through PowerPriority.fromValue each time, so the stored raw value stays exactly
         * as the server sent it.
         */
        override val priority: LocationRequestSettings.PowerPriority get() = LocationRequestSettings.PowerPriority.fromValue(rawLocationPriority)

        override val intervalInMillis: Long get() = interval

        override val minIntervalInMillis: Long get() = minInterval

        override val maxWaitTime: Long get() = maxWait

        override val expirationDurationInMillis: Long get() = rawExpirationDurationInMillis

        override val sdkIntervalInMillis: Long get() = sdkInterval

        override val maxEvents: Int get() = rawMaxEvents

    }
}

package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.weplansdk.CoverageLocationManager
import com.zalrobex.weplansdk.CoverageSettingsHolder
import com.zalrobex.weplansdk.ScanSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coverage and no-coverage scans are configured separately. If a block is missing from the
 * payload, it is built entirely from its defaults.
 */
class CoverageLocationResponse: CoverageSettingsHolder {

    @Expose
    @SerializedName("coverage")
    val coverage = LocationResponseSettings()

    @Expose
    @SerializedName("noCoverage")
    val noCoverage = LocationResponseSettings()

    override fun getCoverageLocationSettings(): ScanSettings = coverage
    override fun getNoCoverageLocationSettings(): ScanSettings = noCoverage

    class LocationResponseSettings: ScanSettings {

        @Expose
        @SerializedName("priority")
        val rawLocationPriority = ScanSettings.PowerPriority.NoPower.value

        /**
         * Time fields are returned unchanged by the getters below. No range or ordering checks are
         * applied between interval, minInterval and maxWaitTime.
         */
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

        override fun getPriority(): ScanSettings.PowerPriority = ScanSettings.PowerPriority.fromValue(rawLocationPriority)

        override fun getIntervalInMillis(): Long = interval

        override fun getMinIntervalInMillis(): Long = minInterval

        override fun getMaxWaitTime(): Long = maxWait

        override fun getExpirationDurationInMillis(): Long = rawExpirationDurationInMillis

        override fun getSdkIntervalInMillis(): Long = sdkInterval

        override fun getMaxEvents(): Int = rawMaxEvents

    }
}

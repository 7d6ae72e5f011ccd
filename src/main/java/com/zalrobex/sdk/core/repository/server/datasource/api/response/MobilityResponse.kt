/*
 * Groups the "sensor" and "interval" parts of the mobility config and returns each one as its
 * settings interface. Both start as fresh default objects, so a missing part yields default
 * settings.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.MobilityIntervalSettings
import com.zalrobex.weplansdk.SensorConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MobilityResponse {
    @SerializedName("sensor")
    @Expose
    private val sensorListWindowSettings =
        SensorListWindowSettingsResponse()

    @SerializedName("interval")
    @Expose
    private val mobilityIntervalSettingsResponse =
        MobilityIntervalSettingsResponse()

    fun getMobilityIntervalSettings(): MobilityIntervalSettings = mobilityIntervalSettingsResponse

    fun getSensorListWindowSettings(): SensorConfig = sensorListWindowSettings
}

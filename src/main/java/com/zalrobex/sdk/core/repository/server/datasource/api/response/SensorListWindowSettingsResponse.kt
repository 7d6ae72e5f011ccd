/*
 * Decodes the sensor window config into SensorConfig. Each field defaults to the value in
 * DefaultSensorConfig, so missing keys keep their default values.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.SensorConfig
import com.zalrobex.weplansdk.SensorType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SensorListWindowSettingsResponse : SensorConfig {

    @SerializedName("windowDurationSeconds")
    @Expose
    private val windowDurationSeconds: Int =
        SensorConfig.DefaultSensorConfig.getWindowDurationInSeconds()

    @SerializedName("sensorDelay")
    @Expose
    private val sensorDelayMicroSeconds: Int =
        SensorConfig.DefaultSensorConfig.getSensorDelayInMicroSeconds()

    /**
     * Sensor types are sent as names. The default list is turned into names with it.name, so it
     * has the same shape as a decoded JSON list.
     */
    @SerializedName("sensorTypeList")
    @Expose
    private val sensorTypeRawList: List<String> =
        SensorConfig.DefaultSensorConfig.getSensorTypeList().map { it.name }

    @SerializedName("percentileStill")
    @Expose
    private val percentileStill: Double = SensorConfig.DefaultSensorConfig.getStillPercentile()

    @SerializedName("percentileWalking")
    @Expose
    private val percentileWalking: Double = SensorConfig.DefaultSensorConfig.getWalkingPercentile()

    override fun getSensorDelayInMicroSeconds(): Int { return sensorDelayMicroSeconds }

    /**
     * Converts each stored name back with SensorType.fromName and builds a new list on every call;
     * an empty JSON list gives an empty result.
     */
    override fun getSensorTypeList(): List<SensorType> {
        return sensorTypeRawList.map { SensorType.fromName(it) }
    }

    override fun getStillPercentile(): Double { return percentileStill }

    override fun getWalkingPercentile(): Double { return percentileWalking }

    override fun getWindowDurationInSeconds(): Int { return windowDurationSeconds }
}

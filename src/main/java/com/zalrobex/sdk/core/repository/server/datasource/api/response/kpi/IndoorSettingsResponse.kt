/*
 * Parses the server's indoor KPI settings into IndoorKpiSettings, made of two blocks: a wifi block
 * with a scan ban time, and a sensor block with sensor types and wait and lock times. Each nested
 * object is created with defaults from the SDK's default policies. An absent block or key keeps
 * those defaults, while Gson overwrites whatever the server sends.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.IndoorKpiSettings
import com.zalrobex.weplansdk.IndoorSensorConfig
import com.zalrobex.weplansdk.WifiScanPolicy
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class IndoorSettingsResponse : IndoorKpiSettings {

    /**
     * Builds a new wrapper on each call that reads wifiResponse when asked, so it reflects the
     * wifi settings currently held.
     */
    override fun getIndoorSettings(): WifiScanPolicy {
        return object : WifiScanPolicy {
            override fun getWifiScanBanTime(): Long {
                return wifiResponse.wifiScanBanTimeInMillis
            }
        }
    }

    @Expose
    @SerializedName("wifi")
    val wifiResponse: WifiSettingsResponse = WifiSettingsResponse()

    class WifiSettingsResponse {

        @Expose
        @SerializedName("wifiScanBanTime")
        val wifiScanBanTimeInMillis: Long = WifiScanPolicy.DefaultWifiScanPolicy.DEFAULT.getWifiScanBanTime()
    }

    @Expose
    @SerializedName("sensorSettings")
    private val rawSensorSettings: SensorSettingsResponse = SensorSettingsResponse()

    /**
     * Returns the parsed sensor block itself, since SensorSettingsResponse already implements
     * IndoorSensorConfig.
     */
    override fun getSensorSettings(): IndoorSensorConfig = rawSensorSettings

    class SensorSettingsResponse : IndoorSensorConfig {

        @Expose
        @SerializedName("sensorTypeList")
        val rawSensorTypeList: List<String> = IndoorSensorConfig.DefaultSensorConfig.sensorTypeList

        @Expose
        @SerializedName("waitTime")
        val rawWaitTime: Long = IndoorSensorConfig.DefaultSensorConfig.waitTimeInMillis

        @Expose
        @SerializedName("lockTime")
        val rawLockTime: Long = IndoorSensorConfig.DefaultSensorConfig.lockTimeInMillis

        override val lockTimeInMillis: Long get() {
            return rawLockTime
        }

        override val sensorTypeList: List<String> get() {
            return rawSensorTypeList
        }

        override val waitTimeInMillis: Long get() {
            return rawWaitTime
        }
    }
}

package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.LocationGroupConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Grouping limits with literal defaults, which are kept when a key is missing from the payload.
 */
internal class LocationGroupResponse : LocationGroupConfig {

    @Expose
    @SerializedName("maxDistance")
    val maxDistance: Int = 20

    @Expose
    @SerializedName("maxAccuracy")
    val rawAccuracy: Int = 100

    @Expose
    @SerializedName("minWifiRssi")
    val rawMinWifiRssi: Int = -65

    override fun getGroupDistanceLimit(): Int {
        return maxDistance
    }

    override fun getMaxAccuracy(): Int {
        return rawAccuracy
    }

    override fun getMinWifiRssi(): Int {
        return rawMinWifiRssi
    }

    /**
     * The wire key "maxWifi" feeds getWifiLimit. SerializedName fixes the key, so renaming the
     * property leaves the JSON unchanged.
     */
    @Expose
    @SerializedName("maxWifi")
    val rawWifi: Int = 5

    override fun getWifiLimit(): Int {
        return rawWifi
    }

    @Expose
    @SerializedName("minTimeTriggerWifiScan")
    val rawMinTimeTriggerWifiScan: Long = 180000

    override fun getMinTimeTriggerWifiScan(): Long {
        return rawMinTimeTriggerWifiScan
    }

    @Expose
    @SerializedName("maxTimeGroupByWifiScan")
    val rawMaxTimeGroupByWifiScan: Long = 30000

    override fun getMaxTimeToGroupByWifiScan(): Long {
        return rawMaxTimeGroupByWifiScan
    }
}

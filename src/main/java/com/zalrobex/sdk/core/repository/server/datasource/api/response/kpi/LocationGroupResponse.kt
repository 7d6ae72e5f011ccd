/*
 * Parses the server's location grouping settings into LocationGroupConfig. Unlike most sibling
 * responses, its defaults are literals in this class rather than values from an SDK default
 * object. Changing a fallback therefore means editing the initializer here.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.LocationGroupConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class LocationGroupResponse : LocationGroupConfig {

    /**
     * Served as groupDistanceLimit. Several JSON keys differ from the properties they feed:
     * "maxWifi" feeds wifiLimit, "maxAccuracy" feeds maxAccuracy through rawAccuracy, and
     * "maxTimeGroupByWifiScan" feeds maxTimeToGroupByWifiScan.
     */
    @Expose
    @SerializedName("maxDistance")
    val maxDistance: Int = 20

    @Expose
    @SerializedName("maxAccuracy")
    val rawAccuracy: Int = 100

    @Expose
    @SerializedName("minWifiRssi")
    val rawMinWifiRssi: Int = -65

    override val groupDistanceLimit: Int get() {
        return maxDistance
    }

    override val maxAccuracy: Int get() {
        return rawAccuracy
    }

    override val minWifiRssi: Int get() {
        return rawMinWifiRssi
    }

    @Expose
    @SerializedName("maxWifi")
    val rawWifi: Int = 5

    override val wifiLimit: Int get() {
        return rawWifi
    }

    @Expose
    @SerializedName("minTimeTriggerWifiScan")
    val rawMinTimeTriggerWifiScan: Long = 180000

    override val minTimeTriggerWifiScan: Long get() {
        return rawMinTimeTriggerWifiScan
    }

    @Expose
    @SerializedName("maxTimeGroupByWifiScan")
    val rawMaxTimeGroupByWifiScan: Long = 30000

    override val maxTimeToGroupByWifiScan: Long get() {
        return rawMaxTimeGroupByWifiScan
    }
}

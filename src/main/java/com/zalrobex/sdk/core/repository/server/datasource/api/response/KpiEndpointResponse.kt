/*
 * Holds the server's table of endpoint strings, one per KPI or data kind, parsed by Gson from
 * snake_case JSON keys. Every property is a read-only String that keeps its initializer when its
 * key is missing. Only the SerializedName values tie a property to the JSON, so a property can be
 * renamed freely, but changing a key string breaks the mapping.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KpiEndpointResponse {
    @Expose
    @SerializedName("app_cell_traffic")
    val appCellTraffic: String = ""

    @Expose
    @SerializedName("app_market_share")
    val appMarketShare: String = ""

    @Expose
    @SerializedName("app_throughput")
    val appThroughput: String = ""

    @Expose
    @SerializedName("global_throughput")
    val globalThroughput: String = ""

    @Expose
    @SerializedName("app_usage")
    val appUsage: String = ""

    @Expose
    @SerializedName("battery_usage")
    val batteryUsage: String = ""

    @Expose
    @SerializedName("cell_data")
    val cellData: String = ""

    @Expose
    @SerializedName("heart_beat")
    val heartBeat: String = ""

    /**
     * The key "sim_history" differs from the property name simRecord, so search by key when
     * tracing it to the JSON.
     */
    @Expose
    @SerializedName("sim_history")
    val simRecord: String = ""

    @Expose
    @SerializedName("wifi_scan")
    val scanWifi: String = ""

    /**
     * The JSON key is the generic "location", but it is read into locationGroup.
     */
    @Expose
    @SerializedName("location")
    val locationGroup: String = ""

    @Expose
    @SerializedName("call")
    val call: String = ""

    @Expose
    @SerializedName("phone_call")
    val phoneCall: String = ""

    /**
     * The endpoint for ping is read from the key "latency".
     */
    @Expose
    @SerializedName("latency")
    val ping: String = ""

    @Expose
    @SerializedName("mobility")
    val mobility: String = ""

    @Expose
    @SerializedName("screen_usage")
    val screenUsage: String = ""

    /**
     * The key "indoor_outdoor" is read into indoor.
     */
    @Expose
    @SerializedName("indoor_outdoor")
    val indoor: String = ""

    @Expose
    @SerializedName("active_snapshot")
    val activeSnapshot: String = ""

    @Expose
    @SerializedName("network_devices")
    val networkDevices: String = ""

    @Expose
    @SerializedName("app_stats")
    val appStats: String = ""

    @Expose
    @SerializedName("location_cell")
    val locationCell: String = ""

    @Expose
    @SerializedName("sensor_list_window")
    val sensorListWindow: String = ""

    /**
     * The key "mobility_interval" is separate from "mobility", so each gets its own string.
     */
    @Expose
    @SerializedName("mobility_interval")
    val mobilityInterval: String = ""
}

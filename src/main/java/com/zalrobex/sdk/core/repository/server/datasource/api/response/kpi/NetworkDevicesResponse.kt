/*
 * Parses the network-devices scheduling settings into ScheduleConfig, with both values defaulting
 * to ScheduleConfig.DefaultScheduleConfig.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.ScheduleConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class NetworkDevicesResponse : ScheduleConfig {

    @Expose
    @SerializedName("timeout")
    val rawTimeout: Int = ScheduleConfig.DefaultScheduleConfig.timeout

    override val timeout: Int get() {
        return rawTimeout
    }

    /**
     * The JSON key is "banTime", but the value is served as delay, so the server's ban time
     * becomes the schedule delay.
     */
    @Expose
    @SerializedName("banTime")
    val rawBanTime: Long = ScheduleConfig.DefaultScheduleConfig.delay

    override val delay: Long get() {
        return rawBanTime
    }
}

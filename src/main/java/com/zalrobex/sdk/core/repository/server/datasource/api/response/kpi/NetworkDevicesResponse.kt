package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.ScheduleConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class NetworkDevicesResponse : ScheduleConfig {

    @Expose
    @SerializedName("timeout")
    val rawTimeout: Int = ScheduleConfig.DefaultScheduleConfig.getTimeout()

    override fun getTimeout(): Int {
        return rawTimeout
    }

    @Expose
    @SerializedName("banTime")
    val rawBanTime: Long = ScheduleConfig.DefaultScheduleConfig.getDelay()

    override fun getDelay(): Long {
        return rawBanTime
    }
}

/*
 * Parses the server's ping test settings into WebTestSettings. It converts the millisecond values
 * the server sends into the seconds and minutes the interface asks for.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.WebTestSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PingResponse : WebTestSettings {

    @Expose
    @SerializedName("urlList")
    val rawUrlList: List<String> = mutableListOf()

    override fun getUrlList(): List<String> {
        return rawUrlList
    }

    @Expose
    @SerializedName("count")
    val rawCount: Int = 4

    override fun getCount(): Int {
        return rawCount
    }

    @Expose
    @SerializedName("interval")
    val rawIntervalInMillis: Int = 400

    /**
     * Divides as a Double, so the default 400 gives 0.4 seconds.
     */
    override fun getIntervalInSeconds(): Double {
        return rawIntervalInMillis.toDouble() / 1000
    }

    @Expose
    @SerializedName("banTime")
    val rawBanTimeInMillis: Int = 300000

    /**
     * Integer division truncates: the default 300000 gives 5 minutes, while 90000 would give 1.
     */
    override fun getBanTimeInMinutes(): Int {
        return rawBanTimeInMillis / 1000 / 60
    }

    @Expose
    @SerializedName("saveRecords")
    val rawSaveRecords: Boolean = WebTestSettings.DefaultWebTestSettings.saveRecords()

    override fun saveRecords(): Boolean {
        return rawSaveRecords
    }
}

/*
 * Holds Wi-Fi provider settings parsed by Gson from a server response and exposes them through
 * WifiProviderSettings. Each field starts from WifiProviderSettingsDefaults.DEFAULT, so any key
 * missing from the JSON keeps that default after Gson builds the object with its no-argument
 * constructor.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.WifiProviderSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WifiProviderSettingsResponse: WifiProviderSettings {

    @Expose
    @SerializedName("ssidInfoEnabled")
    private val ssidInfoEnabled: Boolean = WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.isSsidInfoEnabled()

    @Expose
    @SerializedName("serviceList")
    private val serviceList: List<String> = WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.getIpProviderUrlList()

    @Expose
    @SerializedName("databaseUpdateMillis")
    private val databaseUpdateMillis: Long = WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.getRemoteDatabaseDate().millis

    override fun getIpProviderUrlList(): List<String> = serviceList

    /**
     * The date is stored as the millis value of a WeplanDate, and a new WeplanDate is built from
     * it on every call.
     */
    override fun getRemoteDatabaseDate(): WeplanDate = WeplanDate(databaseUpdateMillis)

    override fun isSsidInfoEnabled(): Boolean = ssidInfoEnabled
}

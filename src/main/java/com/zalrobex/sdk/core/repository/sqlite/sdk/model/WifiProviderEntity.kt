/*
 * Stores provider details for a network in the ssid_info table and exposes them as a
 * BootstrapConfig. There are two ways to fill it: invoking with a BootstrapConfig copies from
 * another config, and the seven-argument invoke delegates to update, which also sets expiresAt.
 * The config getters read back the same columns the object path writes, so copying one entity into
 * another carries over key, secret, ISP name, remote id and range.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.BootstrapConfig
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
class WifiProviderEntity: BootstrapConfig,
    (String, String, String, Int, Long, String, String) -> WifiProviderEntity,
    (BootstrapConfig) -> WifiProviderEntity {

    /**
     * This path leaves expiresAt alone, so it keeps its previous value, which is 0 on a new
     * entity.
     */
    override fun invoke(wifiProviderInfo: BootstrapConfig): WifiProviderEntity {
        // sdkSecret goes into wifi_ssid and sdkKey into wifi_bssid. getSdkSecret and getSdkKey
        // read those same columns, so the pairing holds both ways.
        this.wifiSsid = wifiProviderInfo.sdkSecret
        this.wifiBssid = wifiProviderInfo.sdkKey
        this.ispName = wifiProviderInfo.ispName
        this.idIpRange = wifiProviderInfo.remoteId
        this.rangeStart = wifiProviderInfo.rangeStart
        this.rangeEnd = wifiProviderInfo.rangeEnd
        return this
    }

    /**
     * Sets the same fields as invoke(BootstrapConfig) plus the expiry, taking them from separate
     * values instead of an object.
     */
    fun update(
        ssid: String,
        bssid: String,
        ispName: String,
        idIpRange: Int,
        expiresAt: Long,
        rangeStart: String,
        rangeEnd: String
    ): WifiProviderEntity {
        this.wifiSsid = ssid
        this.wifiBssid = bssid
        this.ispName = ispName
        this.idIpRange = idIpRange
        this.expiresAt = expiresAt
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
        return this
    }

    /**
     * Function form with seven arguments that does exactly what update does.
     */
    override fun invoke(
        ssid: String,
        bssid: String,
        ispName: String,
        idIpRange: Int,
        expiresAt: Long,
        rangeStart: String,
        rangeEnd: String
    ): WifiProviderEntity = update(ssid, bssid, ispName, idIpRange, expiresAt, rangeStart, rangeEnd)

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsid: String? = null

    override fun getSdkSecret(): String?
        = wifiSsid

    /**
     * Non-null with an empty default, unlike wifi_ssid, so getSdkKey never returns null.
     */
    @DatabaseField(columnName = "wifi_bssid")
    private var wifiBssid: String = ""

    override fun getSdkKey(): String
        = wifiBssid

    @DatabaseField(columnName = "isp_name")
    override var ispName: String? = null
        private set

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    /**
     * Read-only view of id_ip_range under the config's name.
     */
    override val remoteId: Int
        get() = idIpRange

    /**
     * Only update writes this, and nothing in this class reads it.
     */
    @DatabaseField(columnName = "expires_at")
    private var expiresAt: Long = 0

    /**
     * The range and ISP name setters are private, so only the two fill paths can change them.
     */
    @DatabaseField(columnName = "range_start")
    override var rangeStart: String = ""
        private set

    @DatabaseField(columnName = "range_end")
    override var rangeEnd: String = ""
        private set
}

/*
 * Persists ISP and Wi-Fi SSID details for an IP range in the ssid_info table, with an expiry kept
 * as epoch millis. Both invoke overloads fill this instance in place and return it. One copies
 * from any SsidInfoReadable and the other takes raw values, so a new or loaded row can be
 * refreshed from either source.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
class SsidInfo : SsidInfoReadable, (SsidInfoReadable) -> SsidInfo, (String, String, Int, Long) -> SsidInfo {

    object Field {
        const val ID = "_id"
        const val ID_IP_RANGE = "id_ip_range"
        const val ISP_NAME = "isp_name"
        const val WIFI_SSID = "wifi_ssid"
        const val EXPIRES_AT = "expires_at"
    }

    /**
     * Public and mutable, unlike the other columns; ORMLite generates it on insert.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0
        private set

    @DatabaseField(columnName = Field.ISP_NAME)
    override var ispName: String? = null
        private set

    @DatabaseField(columnName = Field.WIFI_SSID)
    override var wifiSsid: String? = null
        private set

    /**
     * Epoch millis; getExpiresAt wraps it in a WeplanDate with no timezone.
     */
    @DatabaseField(columnName = Field.EXPIRES_AT)
    private var expiresAt: Long = 0

    override fun getExpiresAt(): WeplanDate {
        return WeplanDate(expiresAt)
    }

    /**
     * Copies every column except id, converting the expiry date back to millis.
     */
    override fun invoke(ssidInfo: SsidInfoReadable): SsidInfo {
        return apply {
            wifiSsid = ssidInfo.wifiSsid
            ispName = ssidInfo.ispName
            idIpRange = ssidInfo.idIpRange
            expiresAt = ssidInfo.getExpiresAt().millis
        }
    }

    /**
     * The ssid parameter goes into wifiSsid. id is left unchanged, so refreshing a loaded row
     * keeps its key.
     */
    override fun invoke(ssid: String, ispName: String, idIpRange: Int, expiresAt: Long): SsidInfo {
        return apply {
            this.wifiSsid = ssid
            this.ispName = ispName
            this.idIpRange = idIpRange
            this.expiresAt = expiresAt
        }
    }


}

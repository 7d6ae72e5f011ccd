/*
 * Supplies fallback Wi-Fi details: unknown SSID and provider markers from WifiSsidIdentifier,
 * range id 0, and an expiry equal to the moment of each call.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier

interface SsidInfoReadable {

    fun getExpiresAt(): WeplanDate = WeplanDateUtils.now()

    fun getWifiSsid(): String? = WifiSsidIdentifier.UNKNOWN_SSID

    fun getIspName(): String? = WifiSsidIdentifier.UNKNOWN_PROVIDER

    fun getIdIpRange(): Int = 0
}

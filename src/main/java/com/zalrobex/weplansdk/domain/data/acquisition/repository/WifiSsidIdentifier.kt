/*
 * Declares access to an SSID and its info, a checkSsid operation, and shared placeholder strings
 * for an unknown SSID or provider.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

interface WifiSsidIdentifier {

    val ssid: String?
    val ssidInfo: SsidInfoReadable?

    fun checkSsid()

    companion object {
        val UNKNOWN_SSID: String = "<unknown ssid>"
        val UNKNOWN_PROVIDER: String = "<unknown provider>"
    }
}

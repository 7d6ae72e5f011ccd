/*
 * Returns the fixed SSID it was constructed with as the device's Wi-Fi SSID.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

class OnlySsidInfo(private val ssid: String): SsidInfoReadable {

    override fun getWifiSsid(): String?
        = ssid

}

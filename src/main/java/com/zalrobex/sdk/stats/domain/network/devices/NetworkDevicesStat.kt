/*
 * Describes a network-devices reading: its date, connected device count, ssid, bssid, ip and an
 * optional location.
 */
package com.zalrobex.sdk.stats.domain.network.devices

import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.utils.date.WeplanDate

interface NetworkDevicesStat {
    
    val date: WeplanDate
    
    fun connectedDevicesCount(): Int

    val ssid: String
    
    val bssid: String

    val ip: String
    
    val locationStat: LocationStat?
}

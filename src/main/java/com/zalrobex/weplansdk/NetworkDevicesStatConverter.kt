/*
 * Adapts a NetworkDevicesInfo into a NetworkDevicesStat view whose getters read the source object
 * on every access instead of copying its values.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.utils.date.WeplanDate

internal class NetworkDevicesStatConverter: ModelStatConverter<NetworkDevicesInfo, NetworkDevicesStat> {
    override val fromClazz: Class<NetworkDevicesInfo> get() = NetworkDevicesInfo::class.java

    override fun parse(from: NetworkDevicesInfo): NetworkDevicesStat = object : NetworkDevicesStat {
        override val date: WeplanDate get() = from.getDate()
        // The number of neighbour cells is reported as the connected device count.
        override fun connectedDevicesCount(): Int = from.neighbourCells.size
        override val bssid: String get() = from.network.getBssid()
        override val ssid: String get() = from.network.getSsid()
        override val ip: String get() = from.ip
        // Null when the source has no wifiInfo.
        override val locationStat: LocationStat? get() = from.wifiInfo?.toStat()
    }

}

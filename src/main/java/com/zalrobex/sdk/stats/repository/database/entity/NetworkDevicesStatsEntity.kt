/*
 * Room entity for the network_devices table, recording a network's SSID, BSSID, IP,
 * connected-device count and an optional location. Room reads and writes the mutable local*
 * columns, and the NetworkDevicesStat overrides return them unchanged. bind fills a row from any
 * NetworkDevicesStat after passing its date to the base init.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat

@Entity(tableName = "network_devices")
internal class NetworkDevicesStatsEntity : BaseEntity<NetworkDevicesStat>(), NetworkDevicesStat {

    object Field {
        const val SSID = "ssid"
        const val BSSID = "bssid"
        const val IP = "ip"
        const val CONNECTED_DEVICES_COUNT = "connected_devices_count"
        const val LOCATION = "location"
    }

    /**
     * The string columns start as "Unknown" and the count starts at 0, so an unbound entity still
     * returns non-null values; only location may be null.
     */
    @ColumnInfo(name = Field.SSID)
    var localSsid: String = UNKNOWN_VALUE

    @ColumnInfo(name = Field.BSSID)
    var localBssid: String = UNKNOWN_VALUE

    @ColumnInfo(name = Field.IP)
    var localIp: String = UNKNOWN_VALUE

    @ColumnInfo(name = Field.CONNECTED_DEVICES_COUNT)
    var localConnectedDevicesCount: Int = 0

    @ColumnInfo(name = Field.LOCATION)
    var localLocation: LocationStat? = null

    override fun connectedDevicesCount(): Int = localConnectedDevicesCount

    override val bssid: String get() = localBssid

    override val ip: String get() = localIp

    override val locationStat: LocationStat? get() = localLocation

    override val ssid: String get() = localSsid

    /**
     * Every column is reassigned, so a reused entity keeps nothing from a previous bind.
     */
    override fun bind(data: NetworkDevicesStat) {
        super.init(data.date)
        localSsid = data.ssid
        localBssid = data.bssid
        localIp = data.ip
        localConnectedDevicesCount = data.connectedDevicesCount()
        localLocation = data.locationStat
    }

    companion object {
        private const val UNKNOWN_VALUE = "Unknown"
    }
}

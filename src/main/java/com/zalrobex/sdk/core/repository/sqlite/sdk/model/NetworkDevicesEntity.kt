/*
 * Stores a NetworkDevicesInfo sample as a row of the network_devices table and reads it back
 * through the SampleCounter getters. loadNetworkDevices, called directly or through invoke, copies
 * the sample into columns and turns nested objects and the device list into JSON text. Each getter
 * parses its column again on every call and does not cache the result. The entity is mutable and
 * returns itself, so one instance is filled once and then returned to the caller to store.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.NetworkDevice
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.NetworkDevicesInfo
import com.zalrobex.weplansdk.SampleCounter
import com.zalrobex.weplansdk.ScheduleConfig
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Because the class also implements the (Int, NetworkDevicesInfo) -> NetworkDevicesEntity function
 * type, an instance can be passed wherever such a mapper is expected.
 */
@DatabaseTable(tableName = "network_devices")
class NetworkDevicesEntity: SampleCounter, (Int, NetworkDevicesInfo) -> NetworkDevicesEntity {

    /**
     * The database generates this value on insert, and it stays 0 on a new instance. With
     * allowGeneratedIdInsert, a row whose id is already nonzero is inserted with that id.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private var idValue = 0

    val id: Int get() = idValue

    /**
     * The two version columns keep their initializer values because loadNetworkDevices never
     * assigns them. A new row records the class defaults, and a loaded row shows what was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionValue: Int = 252
    override fun getSdkVersion(): Int
        = sdkVersionValue

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "2.7.11-weplan-pro"
    override fun getSdkVersionName(): String
        = sdkVersionNameValue

    /**
     * Holds the id passed to loadNetworkDevices, and getCount returns it unchanged.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0
    override fun getCount(): Int
        = idRelationLinePlan

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0
    /**
     * Rebuilds the date from timestamp and timezone, which loadNetworkDevices writes from the
     * sample's date. On a row that was never loaded, timezone is still null.
     */
    override fun getDate(): WeplanDate
        = WeplanDate(timestamp, timezone)

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "ip")
    private var ipValue: String? = null
    /**
     * A null ip column reads as an empty string.
     */
    override fun getIp(): String
        = ipValue ?: ""

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null
    /**
     * Falls back to WifiData.EmptyWifiData whenever deserialize returns null.
     */
    override fun getNetwork(): WifiData
        = WifiData.deserialize(wifiData) ?: WifiData.EmptyWifiData

    @DatabaseField(columnName = "location")
    private var locationJson: String? = null
    /**
     * Reads the location column, which loadNetworkDevices fills from the sample's wifiInfo. The
     * result is whatever toLocation gives for the stored text, including when that text is null.
     */
    override fun getWifiInfo(): LocationModel?
        = LocationModel.run { locationJson.toLocation() }

    @DatabaseField(columnName = "settings")
    private var settingsJson: String? = null
    /**
     * Parses the settings column, which holds the sample's location value as JSON. A null column
     * gives null without calling parse.
     */
    override fun getLocation(): ScheduleConfig?
        = settingsJson?.let { ScheduleConfig.parse(it) }

    @DatabaseField(columnName = "devices")
    private var devices: String? = null
    /**
     * The devices column is written by the same NetworkDevice.serializer from neighbourCells, so
     * toJson and fromJson have to stay in step.
     */
    override fun getNeighbourCells(): List<NetworkDevice>
        = NetworkDevice.serializer.fromJson(devices)

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null
    override fun getSimConnectionStatus(): SimConnectionStatus
        {
            return dataSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) }
                ?: SimConnectionStatus.EmptySimConnectionStatus
        }

    /**
     * Writes every data column from the sample and returns this; the id and version columns are
     * left as they are. A null wifiInfo or location becomes a null column rather than JSON.
     */
    fun loadNetworkDevices(idRelationLinePlan: Int, networkDevices: NetworkDevicesInfo): NetworkDevicesEntity {
        this.idRelationLinePlan = idRelationLinePlan
        timestamp = networkDevices.getDate().millis
        timezone = networkDevices.getDate().toLocalDate().timezone
        ipValue = networkDevices.ip
        wifiData = networkDevices.network.toJsonString()
        locationJson = networkDevices.wifiInfo?.toJsonString()
        devices = NetworkDevice.serializer.toJson(networkDevices.neighbourCells)
        settingsJson = networkDevices.location?.toJsonString()
        dataSimConnectionStatus = networkDevices.getSimConnectionStatus().toJsonString()
        return this
    }

    /**
     * The first argument becomes the id_rlp column.
     */
    override fun invoke(sdkIdentity: Int, networkDevices: NetworkDevicesInfo): NetworkDevicesEntity {
        return loadNetworkDevices(sdkIdentity, networkDevices)
    }
}

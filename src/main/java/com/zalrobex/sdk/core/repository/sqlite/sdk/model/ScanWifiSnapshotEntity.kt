/*
 * Persists one Wi-Fi scan snapshot as a row of the ORMLite table scan_wifi and rebuilds snapshot
 * values from that row. A row is filled through updateFromPingInfo, or by calling the instance as
 * a function, which turns the date, connection data, scan list, location, activity and SIM status
 * into text columns. The getters parse those columns again on every call instead of caching parsed
 * objects, so reading a field twice parses twice.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.WifiScanData
import com.zalrobex.weplansdk.WifiScanSnapshot
import com.zalrobex.weplansdk.IndexedCounter
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max

@DatabaseTable(tableName = "scan_wifi")
internal class ScanWifiSnapshotEntity: IndexedCounter, (Int, WifiScanSnapshot) -> ScanWifiSnapshotEntity {

    /**
     * Returns the stored id_rlp value, not a number of scans.
     */
    override fun getCount(): Int
        = idRelationLinePlan

    /**
     * ORMLite assigns the id on insert, and allowGeneratedIdInsert lets a nonzero id that was set
     * beforehand be kept instead.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    override fun getIndex(): Int
        = id

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    /**
     * Written as local-date text only; getDate rebuilds the full date from timestamp and timezone,
     * not from this column.
     */
    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: String? = null

    @DatabaseField(columnName = "total_wifi")
    private var totalWifiCount: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Takes the larger of the stored total and the parsed list size, so a total of 3 with 5 parsed
     * entries gives 5. Parsing happens on each call and throws if the scan list column was never
     * set.
     */
    override fun getConnectionCount(): Int {
        return max(totalWifiCount, getCells().size)
    }

    /**
     * Overwrites every column except the id and the SDK version fields. It returns this so a new
     * entity can be filled and saved in one expression.
     */
    fun updateFromPingInfo(idRelationLinePlan: Int, pingInfo: WifiScanSnapshot): ScanWifiSnapshotEntity {
        this.idRelationLinePlan = idRelationLinePlan
        // The date text and the timezone both come from the local-date conversion, while timestamp
        // keeps the raw millis.
        date = pingInfo.getDate().toLocalDate().toString()
        timestamp = pingInfo.getDate().millis
        timezone = pingInfo.getDate().toLocalDate().timezone
        // Null cell data or null location leave their columns null, and the matching getters give
        // null back for them.
        wifiDataRaw = pingInfo.cellData?.toJsonString()
        scanWifiListRaw = WifiScanData.toJson(pingInfo.cells)
        locationRaw = pingInfo.location?.toJsonString()
        mobilityStatus = pingInfo.connection.getLabel()
        totalWifiCount = pingInfo.connectionCount
        dataSimConnectionStatus = pingInfo.simConnectionStatus.toJsonString()
        return this
    }

    override fun getCellData(): WifiData? = wifiDataRaw?.run { WifiData.deserialize(this) }

    /**
     * Falls back to UNKNOWN when no activity label was stored.
     */
    override fun getConnection(): DetectedActivity =
        mobilityStatus?.let {
            DetectedActivity.fromLabel(it)
        } ?: DetectedActivity.UNKNOWN

    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)
    override fun getSdkVersionName(): String = sdkVersionName

    override fun invoke(idRelationLinePlan: Int, pingInfo: WifiScanSnapshot): ScanWifiSnapshotEntity
        = updateFromPingInfo(idRelationLinePlan, pingInfo)

    override fun getLocation(): LocationModel? = LocationModel.run { locationRaw.toLocation() }

    /**
     * A missing status maps to the empty status object rather than to null.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus = dataSimConnectionStatus?.let {
        SimConnectionStatus.deserialize(it)
    } ?: SimConnectionStatus.EmptySimConnectionStatus


    /**
     * Needs scan_wifi_data to be set, as updateFromPingInfo does, because the !! throws on a null
     * column.
     */
    override fun getCells(): List<WifiScanData> = with(WifiScanData) { scanWifiListRaw!!.fromJson() }

    /**
     * These defaults go into new rows; rows loaded from the table keep their stored values.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 252
    override fun getSdkVersionCode(): Int = sdkVersion

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "2.7.11-weplan-pro"
}

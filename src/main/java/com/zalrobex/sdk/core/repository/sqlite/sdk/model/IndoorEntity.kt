/*
 * Stores one cellular snapshot as a row of the pos table and rebuilds it through the CounterSource
 * getters. populateFromIndoorSnapshot, also reached through invoke, turns enum-like values into
 * Int codes and richer objects and lists into JSON strings. Each getter parses its column again
 * and substitutes a default object when the column is null or parsing yields null. Several getters
 * read columns whose names differ from what they return: for example, getNetworkStats reads
 * battery and getCellInfos reads sensor_status_list. The pairing is therefore fixed by the
 * populate method, not by the names. Both the class and populate are open, so a subclass can
 * extend the mapping.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryInfo
import com.zalrobex.weplansdk.CellChannel
import com.zalrobex.weplansdk.SecondaryCellSignal
import com.zalrobex.weplansdk.CellularSnapshot
import com.zalrobex.weplansdk.ServiceStateSummary
import com.zalrobex.weplansdk.ConnectivityInfo
import com.zalrobex.weplansdk.CounterSource
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.LocationReading
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.RingerMode
import com.zalrobex.weplansdk.SecondaryCell
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.ThresholdSettings
import com.zalrobex.weplansdk.WifiScanData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "pos")
open class IndoorEntity : CounterSource, (Int, CellularSnapshot) -> IndoorEntity {

    /**
     * Caller-supplied relation id; getCount returns it unchanged.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    /**
     * Reads data_connectivity, which populate leaves null for a default simInfo, so that case
     * reads back as NoConnectivity.
     */
    override fun getSimInfo(): ConnectivityInfo
        = dataConnectivity?.let { ConnectivityInfo.parse(it) }
            ?: ConnectivityInfo.NoConnectivity

    /**
     * Reads the device column, which populate fills from the snapshot's secondarySimInfo.
     */
    override fun getSecondarySimInfo(): DeviceInfo
        = device?.let { DeviceInfo.parse(it) } ?: DeviceInfo.DefaultSnapshot

    /**
     * populateFromIndoorSnapshot does not write this column or sdk_version_name, so new rows keep
     * these initializer values.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionCode: Int = 252

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "2.7.11-weplan-pro"

    /**
     * Parses the battery column, which populate fills from networkStats. A null parse result
     * becomes UnknownBatteryInfo.
     */
    override fun getNetworkStats(): BatteryInfo
        = BatteryInfo.parse(battery) ?: BatteryInfo.UnknownBatteryInfo

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    /**
     * These defaults are the unknown codes, so an entity read before population maps to the
     * unknown connection and network.
     */
    @DatabaseField(columnName = "connection")
    private var connectionValue: Int = ConnectivityType.UNKNOWN.code

    @DatabaseField(columnName = "network")
    private var networkValue: Int = TelephonyNetworkType.NETWORK_TYPE_UNKNOWN.typeCode

    @DatabaseField(columnName = "coverage")
    private var coverage: Int = CoverageType.COVERAGE_UNKNOWN.value

    @DatabaseField(columnName = "date")
    private var dateString: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    /**
     * Written from the snapshot's location and read by getLocation. A null location in the
     * snapshot is stored as null.
     */
    @DatabaseField(columnName = "location")
    private var locationJson: String? = null

    @DatabaseField(columnName = "data_connectivity")
    private var dataConnectivity: String? = null

    @DatabaseField(columnName = "device")
    private var device: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    /**
     * Here WifiData.parse receives the column directly, including when it is null.
     */
    override fun getSecurityInfo(): WifiData?
        = WifiData.deserialize(wifiData)

    /**
     * Stored as an Int code, unlike the throughput table, which stores mobility as a label string.
     */
    @DatabaseField(columnName = "mobility")
    private var mobility: Int = DetectedActivity.UNKNOWN.getCode()

    @DatabaseField(columnName = "ringer_mode")
    private var ringerMode: Int = RingerMode.Unknown.code

    /**
     * Parsed from sensor_status_list, which populate fills from the snapshot's cellInfos through
     * LocationReading.toJson.
     */
    override fun getCellInfos(): List<LocationReading>
        = LocationReading.fromJson(sensorStatusList)

    @DatabaseField(columnName = "battery")
    private var battery: String? = null

    @DatabaseField(columnName = "sensor_status_list")
    private var sensorStatusList: String? = null

    override fun getConnection(): ConnectivityType
        = ConnectivityType.fromCode(connectionValue)

    override fun getDate(): WeplanDate
        = WeplanDate(timestamp, timezone)

    override fun getNetwork(): TelephonyNetworkType
        = TelephonyNetworkType.fromTypeAndCoverageCode(networkValue, coverage)

    override fun getSdkVersionName(): String
        = sdkVersionNameValue

    @DatabaseField(columnName = "service_state")
    private var serviceStateJson: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getServiceState(): ServiceStateSummary
        = serviceStateJson?.let { ServiceStateSummary.fromJson(it) } ?: ServiceStateSummary.UnknownState

    override fun invoke(snapshotIdRelationLinePlan: Int, snapshot: CellularSnapshot): IndoorEntity {
        return populateFromIndoorSnapshot(snapshotIdRelationLinePlan, snapshot)
    }

    override fun getEventInfo(): RingerMode
        = RingerMode.fromCode(ringerMode)

    /**
     * Calls toLocation on the stored string inside LocationModel's scope, so the conversion is the
     * extension that LocationModel provides.
     */
    override fun getLocation(): LocationModel?
        = LocationModel.run { locationJson.toLocation() }

    @DatabaseField(columnName = "scan_wifi")
    private var scanWifiList: String? = null

    /**
     * Reads scan_wifi through the fromJson extension in WifiScanData's scope; populate writes this
     * column through WifiScanData.toJson.
     */
    override fun getNeighbors(): List<WifiScanData>
        = with(WifiScanData) { scanWifiList.fromJson() }

    /**
     * Generated on insert. The field itself stays private and is exposed read-only through _id.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = android.provider.BaseColumns._ID, generatedId = true)
    private var id: Int = 0

    @DatabaseField(columnName = "secondary_cells")
    private var secondaryCells: String? = null

    @DatabaseField(columnName = "screen")
    private var screenUsageInfo: String? = null

    val _id: Int
        get() = id

    override fun getCellIdentity(): JsonEvent?
        = JsonEvent.fromJson(cellData)

    /**
     * A null column reads as an empty list without calling deserialize.
     */
    override fun getCellChanges(): List<SecondaryCell<CellChannel, SecondaryCellSignal>>
        = secondaryCells?.run { SecondaryCell.deserialize(this) } ?: emptyList()

    /**
     * Reads the screen column, which populate fills from the snapshot's wifiState. Falls back to
     * DefaultThresholdSettings when parsing yields null.
     */
    override fun getWifiState(): ThresholdSettings
        = ThresholdSettings.parse(screenUsageInfo) ?: ThresholdSettings.DefaultThresholdSettings

    override fun getCount(): Int
        = idRelationLinePlan

    /**
     * Decodes the Int code that populate stores from mobilityState.getCode.
     */
    override fun getMobilityState(): DetectedActivity
        = DetectedActivity.fromCode(mobility)

    override fun getSdkVersion(): Int
        = sdkVersionCode

    override fun getSimConnectionStatus(): SimConnectionStatus
        = dataSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) } ?: SimConnectionStatus.EmptySimConnectionStatus

    open fun populateFromIndoorSnapshot(snapshotIdRelationLinePlan: Int, indoorDataSnapshot: CellularSnapshot): IndoorEntity {

        this.idRelationLinePlan = snapshotIdRelationLinePlan
        // The millis come from the date itself, but the timezone comes from its local form.
        // getDate later uses only these two columns; dateString is just a formatted copy.
        this.timestamp = indoorDataSnapshot.getDate().millis
        timezone = indoorDataSnapshot.getDate().toLocalDate().timezone
        this.dateString = WeplanDateUtils.formatDateTime(indoorDataSnapshot.getDate())

        this.connectionValue = indoorDataSnapshot.connection.code
        this.networkValue = indoorDataSnapshot.network.typeCode
        this.coverage = indoorDataSnapshot.network.coverage.value

        // cellIdentity, securityInfo and location are nullable. A null value is stored as null and
        // reads back through the matching getter.
        this.cellData = indoorDataSnapshot.cellIdentity?.toJsonString()

        this.wifiData = indoorDataSnapshot.securityInfo?.toJsonString()
        this.mobility = indoorDataSnapshot.mobilityState.getCode()
        this.locationJson = indoorDataSnapshot.location?.toJsonString()
        this.battery = indoorDataSnapshot.networkStats.toJsonString()
        this.ringerMode = indoorDataSnapshot.eventInfo.code

        // Lists go through their own toJson or serialize helpers rather than toJsonString, and
        // getNeighbors, getCellInfos and getCellChanges use the matching readers.
        this.scanWifiList = WifiScanData.toJson(indoorDataSnapshot.neighbors)

        this.sensorStatusList = LocationReading.toJson(indoorDataSnapshot.cellInfos)

        this.screenUsageInfo = indoorDataSnapshot.wifiState.toJsonString()

        this.dataSimConnectionStatus = indoorDataSnapshot.getSimConnectionStatus().toJsonString()

        this.secondaryCells = SecondaryCell.serialize(indoorDataSnapshot.cellChanges)

        // UnknownState becomes null, which getServiceState maps back to UnknownState.
        this.serviceStateJson = indoorDataSnapshot.serviceState.run {
            if (this == ServiceStateSummary.UnknownState) null
            else this.toJsonString()

        }

        this.device = indoorDataSnapshot.secondarySimInfo.run {
            if (isValid) null
            else this.toJsonString()
        }

        // A default simInfo is stored as null, and getSimInfo turns null back into NoConnectivity.
        this.dataConnectivity = indoorDataSnapshot.simInfo.run {
            if (isDefault()) null
            else this.toJsonString()
        }

        // Returns this instance so invoke can hand it straight back.
        return this
    }
}

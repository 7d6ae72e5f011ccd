/*
 * Stores one location-and-cell sample as a row of the location_cell table through ORMLite and
 * reads it back as a CellEntity. Writing goes through fromLocationCell, or through invoke, which
 * delegates to it. That method copies each sample value into a column and turns nested objects
 * such as cells, service state, Wi-Fi and device data into JSON strings. Reading goes through the
 * overridden getters, which parse those strings or turn stored codes back into enums on every
 * call, so nothing parsed is cached. ORMLite creates instances with the no-argument constructor
 * and fills the fields by column name.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Cell
import com.zalrobex.weplansdk.PhoneCallState
import com.zalrobex.weplansdk.LocationCellSample
import com.zalrobex.weplansdk.CellChannel
import com.zalrobex.weplansdk.CellEntity
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.SecondaryCellSignal
import com.zalrobex.weplansdk.ServiceStateSummary
import com.zalrobex.weplansdk.ConnectivityInfo
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.NetworkStatus
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.SecondaryCell
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Maps one row of "location_cell". Also acts as a (LocationCellSample, Int) factory: invoke fills this
 * same instance and returns it, so each call overwrites the previous values. Use a fresh instance
 * per row.
 */
@DatabaseTable(tableName = "location_cell")
internal class LocationCellEntity : CellEntity, (LocationCellSample, Int) -> LocationCellEntity {

    // SDK
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var _id: Int = 0
    /**
     * Set from the caller's idRelationLinePlan argument, not from the sample.
     */
    @DatabaseField(columnName = "id_rlp")
    private var _idRelationLinePlan: Int = 0
    /**
     * Epoch millis and timezone of the sample date, which getDate rebuilds into a WeplanDate;
     * fromLocationCell writes both from the same date.
     */
    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    /**
     * fromLocationCell never assigns the version fields, so new rows keep these defaults, while
     * loaded rows carry whatever the column holds.
     */
    @DatabaseField(columnName = "sdk_version")
    private var _sdkVersion: Int = 252
    @DatabaseField(columnName = "sdk_version_name")
    private var _sdkVersionName: String = "2.7.11-weplan-pro"

    // Core data
    @DatabaseField(columnName = "cell_id")
    private var cellId: Long = Int.MAX_VALUE.toLong()
    /**
     * Holds the sample's callName, and getCallName returns it unchanged.
     */
    @DatabaseField(columnName = "geohash")
    private var geohash: String = ""
    /**
     * Stores the callBand value, which getCallBand turns back with NetworkStatus.fromValue.
     */
    @DatabaseField(columnName = "screen")
    private var screenState: Int = NetworkStatus.UNKNOWN.value
    /**
     * Mobility is kept as its DetectedActivity code and restored with fromCode.
     */
    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: Int = DetectedActivity.UNKNOWN.getCode()
    @DatabaseField(columnName = "call_status")
    private var _callStatus: Int = PhoneCallState.Unknown.code
    @DatabaseField(columnName = "service_state")
    private var _serviceState: String? = null
    /**
     * JSON text from SecondaryCell.serialize over cellSignalList; getCellSignalList runs
     * SecondaryCell.deserialize on it each call.
     */
    @DatabaseField(columnName = "secondary_cells")
    private var secondaryCells: String? = null
    @DatabaseField(columnName = "connection")
    private var _connection: Int = ConnectivityType.UNKNOWN.code
    @DatabaseField(columnName = "data_sim_connection_status")
    private var _dataSimConnectionStatus: String? = null
    /**
     * getCallSource applies !! to this column, so reading a row whose location is null throws
     * NullPointerException.
     */
    @DatabaseField(columnName = "location")
    private var location: String? = null
    /**
     * Copied from isCallActive and returned unchanged by isCallActive.
     */
    @DatabaseField(columnName = "is_real_time_cell")
    private var isRealTimeCell: Boolean = false
    /**
     * currentCell holds the secondaryCellSignal JSON and latestCarrierCell holds the
     * primaryCellSignal JSON; the two getters read them back crosswise in the same pairing.
     */
    @DatabaseField(columnName = "current_cell")
    private var currentCell: String? = null
    @DatabaseField(columnName = "latest_carrier_cell")
    private var latestCarrierCell: String? = null
    @DatabaseField(columnName = "wifi")
    private var wifi: String? = null
    /**
     * These three columns stay null when the sample has no such object, and their getters then
     * return null.
     */
    @DatabaseField(columnName = "data_connectivity")
    private var dataConnectivity: String? = null
    @DatabaseField(columnName = "device")
    private var device: String? = null


    // Constructor

    constructor() : super()

    /**
     * Generated key; it stays 0 until ORMLite inserts or loads the row.
     */
    val id: Int
        get() = _id
    override fun getSdkVersion(): Int
        = _sdkVersion
    override fun getSdkVersionName(): String
        = _sdkVersionName
    override fun getIdRelationLinePlan(): Int
        = _idRelationLinePlan
    override fun getCallName(): String
        = geohash
    override fun getCellSignalList(): List<SecondaryCell<CellChannel, SecondaryCellSignal>>
        = SecondaryCell.deserialize(secondaryCells)
    override fun getPrimaryCellSignal(): Cell<SdkCellIdentity, CellSignal>?
        = Cell.fromJsonString(latestCarrierCell)
    override fun getSecondaryCellSignal(): Cell<SdkCellIdentity, CellSignal>?
        = Cell.fromJsonString(currentCell)
    override fun isCallActive(): Boolean
        = isRealTimeCell
    /**
     * The let chain skips parsing and returns null when the column is null.
     */
    override fun getCallDataPlan(): ConnectivityInfo?
        = dataConnectivity?.let { ConnectivityInfo.parse(it) }
    override fun getCallPlan(): DeviceInfo?
        = device?.let {
            DeviceInfo.parse(it)
        }
    override fun getCellAccess(): WifiData?
        = wifi?.let { WifiData.serializer.fromJson(it) }
    /**
     * Falls back to EmptySimConnectionStatus when the column is null, so this getter never returns
     * null.
     */
    override fun getDataSimConnectionStatus(): SimConnectionStatus
        = this._dataSimConnectionStatus?.let { SimConnectionStatus.serializer.fromJson(it) } ?: SimConnectionStatus.EmptySimConnectionStatus
    /**
     * The !! throws NullPointerException whenever ServiceStateSummary.fromJson returns null.
     */
    override fun getServiceState(): ServiceStateSummary
        = ServiceStateSummary.fromJson(_serviceState)!!
    override fun getConnection(): ConnectivityType
        = ConnectivityType.fromCode(_connection)
    override fun getCallSource(): LocationModel
        = LocationModel.serializer.fromJson(location!!)
    override fun getCallStatus(): PhoneCallState
        = PhoneCallState.fromCode(_callStatus)
    /**
     * Builds a new WeplanDate from the stored millis and timezone on each call.
     */
    override fun getDate(): WeplanDate
        = WeplanDate(timestamp, timezone)
    override fun getCallBand(): NetworkStatus
        = NetworkStatus.fromValue(screenState)
    override fun getMobility(): DetectedActivity
        = DetectedActivity.fromCode(mobilityStatus)

    /**
     * Overwrites every mapped column except _id and the version fields and returns this same
     * instance. A second call on one object replaces the first sample, so each row needs its own
     * instance.
     */
    fun fromLocationCell(locationCell: LocationCellSample, idRelationLinePlan: Int) : LocationCellEntity {
        this._idRelationLinePlan = idRelationLinePlan
        // Prefers the secondary cell's id, then the primary's. For example, a null secondary and a
        // primary with cellId 1234 give 1234, and both null give Int.MAX_VALUE, 2147483647.
        this.cellId = (locationCell.secondaryCellSignal ?: locationCell.primaryCellSignal)?.cellId ?: Int.MAX_VALUE.toLong()
        this.geohash = locationCell.callName
        this.timestamp = locationCell.getDate().millis
        // The timezone comes from the local form of the same date whose millis were just stored.
        this.timezone = locationCell.getDate().toLocalDate().timezone
        this._dataSimConnectionStatus = locationCell.getDataSimConnectionStatus().toJsonString()
        this.location = locationCell.callSource.toJsonString()
        this.isRealTimeCell = locationCell.isCallActive
        // The casts to Cell<*, *>? let the nullable toJsonString call run on either cell, and a
        // null cell leaves its column null.
        this.currentCell = (locationCell.secondaryCellSignal as Cell<*, *>?)?.toJsonString()
        this.latestCarrierCell = (locationCell.primaryCellSignal as Cell<*, *>?)?.toJsonString()
        this.screenState = locationCell.callBand.value
        this.mobilityStatus = locationCell.mobility.getCode()
        this._callStatus = locationCell.callStatus.code
        this._serviceState = locationCell.serviceState.toJsonString()
        this.secondaryCells = SecondaryCell.serialize(locationCell.cellSignalList)
        this._connection = locationCell.connection.code
        // Missing Wi-Fi, connectivity or device data writes null, which the matching getters
        // return as null.
        this.wifi = locationCell.cellAccess?.toJsonString()
        this.dataConnectivity = locationCell.callDataPlan?.toJsonString()
        this.device = locationCell.callPlan?.toJsonString()
        return this
    }

    /**
     * Lets an instance be passed wherever a (LocationCellSample, Int) -> LocationCellEntity
     * function is expected.
     */
    override fun invoke(locationCell: LocationCellSample, idRelationLinePlan: Int): LocationCellEntity {
        return fromLocationCell(locationCell, idRelationLinePlan)
    }
}

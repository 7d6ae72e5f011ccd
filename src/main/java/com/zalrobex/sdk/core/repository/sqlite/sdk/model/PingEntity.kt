/*
 * Stores a NetworkSnapshot ping sample as a row of the ping table and reads it back through
 * DatedSample. loadPingSnapshot, called directly or through invoke, writes the id, cell and ping
 * JSON, network, coverage and connection codes, and the local time and zone. It also writes
 * optional connectivity, device and service-state JSON, plus call, data-state and mobility codes.
 * The getters rebuild values on each call and turn null columns into fixed fallbacks such as
 * UNKNOWN or NoConnectivity. getCellIdentity and getSignalStatus are the exceptions: they need
 * their column to parse.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.PhoneCallState
import com.zalrobex.weplansdk.ConnectivityInfo
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.DatedSample
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.NetworkSnapshot
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.NetworkStatus
import com.zalrobex.weplansdk.PingResult
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.ServiceStateSummary
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An instance also serves as a (Int, NetworkSnapshot) -> PingEntity function through invoke.
 */
@DatabaseTable(tableName = "ping")
class PingEntity: DatedSample, (Int, NetworkSnapshot) -> PingEntity {

    /**
     * The database generates this value on insert, and it stays 0 until the row is stored.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private var pingId: Int = 0

    val id: Int
        get() {
            return pingId
        }

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    override fun getRelationLinePlanId(): Int
        {
            return idRelationLinePlan
        }

    /**
     * Both version columns keep their initializer values because loadPingSnapshot never assigns
     * them.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionValue: Int = 252
    override fun getSdkVersion(): Int
        = sdkVersionValue

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "2.7.11-weplan-pro"
    override fun getSdkVersionName(): String
        = sdkVersionNameValue

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    /**
     * The !! throws NullPointerException whenever fromJson returns null for the stored cell_data,
     * so only rows whose cell_data parses can be read here.
     */
    override fun getCellIdentity(): JsonEvent
        {
            return JsonEvent.fromJson(cellData)!!
        }

    @DatabaseField(columnName = "ping_info")
    private var pingInfo: String? = null

    /**
     * As with cell_data, the !! throws NullPointerException whenever PingResult.parse returns null
     * for ping_info.
     */
    override fun getSignalStatus(): PingResult
        {
            return PingResult.parse(pingInfo)!!
        }

    @DatabaseField(columnName = "wifi_info")
    private var wifiInfo: String? = null

    /**
     * Unlike the other optional getters, this returns null rather than a default when deserialize
     * yields null.
     */
    override fun getStatusInfo(): WifiData?
        {
            return WifiData.deserialize(wifiInfo)
        }

    @DatabaseField(columnName = "network")
    private var networkValue: Int = 0

    /**
     * Combines network and coverage, both of which are taken from pingSnapshot.network.
     */
    override fun getNetwork(): TelephonyNetworkType
        = TelephonyNetworkType.fromTypeAndCoverageCode(networkValue, coverage)

    @DatabaseField(columnName = "connection")
    private var connectionValue: Int = 0

    override fun getConnection(): ConnectivityType
        = ConnectivityType.fromCode(connectionValue)

    @DatabaseField(columnName = "service_state")
    private var serviceStateValue: String? = null

    override fun getServiceState(): ServiceStateSummary
        {
            // A null service_state column reads as ServiceStateSummary.UnknownState.
            return serviceStateValue?.let { ServiceStateSummary.fromJson(it) } ?: ServiceStateSummary.UnknownState
        }

    /**
     * The default 0 is paired with networkValue until loadPingSnapshot writes the real coverage
     * value.
     */
    @DatabaseField(columnName = "coverage")
    private var coverage: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getSimConnectionStatus(): SimConnectionStatus
        {
            return dataSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) }
                ?: SimConnectionStatus.EmptySimConnectionStatus
        }

    @DatabaseField(columnName = "data_connectivity")
    private var dataConnectivity: String? = null

    /**
     * When the column is null, this reads as ConnectivityInfo.NoConnectivity.
     */
    override fun getSimInfo(): ConnectivityInfo
        {
            return dataConnectivity?.let { ConnectivityInfo.parse(it) }
                ?: ConnectivityInfo.NoConnectivity
        }

    @DatabaseField(columnName = "call_state")
    private var callStatusValue: Int? = null

    override fun getCallStatus(): PhoneCallState
        {
            // call_state is nullable. A null value reads as PhoneCallState.Unknown instead of being
            // passed to find.
            return callStatusValue?.let { PhoneCallState.fromCode(it) } ?: PhoneCallState.Unknown
        }

    @DatabaseField(columnName = "screen_state")
    private var screenStateValue: Int? = null

    /**
     * Reads screen_state, which loadPingSnapshot fills from pingSnapshot.dataState.value, and a
     * null column gives NetworkStatus.UNKNOWN.
     */
    override fun getDataState(): NetworkStatus
        {
            return screenStateValue?.let { NetworkStatus.fromValue(it) } ?: NetworkStatus.UNKNOWN
        }

    @DatabaseField(columnName = "device")
    private var device: String? = null

    /**
     * A null device column gives DeviceInfo.DefaultSnapshot.
     */
    override fun getScreenState(): DeviceInfo
        {
            return device?.let { DeviceInfo.parse(it) } ?: DeviceInfo.DefaultSnapshot
        }

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    /**
     * Rebuilds the date from the millis and zone that loadPingSnapshot stores together.
     */
    override fun getTimestamp(): WeplanDate
        = WeplanDate(timestamp, timezone)

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "mobility_status")
    private var mobilityStatus: String? = null
    override fun getMobility(): DetectedActivity
        {
            return mobilityStatus?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
        }

    /**
     * Overwrites every data column from the snapshot and returns this; id and version columns are
     * untouched. Unlike PhoneCallEntity, the id argument is stored as given.
     */
    fun loadPingSnapshot(idRelationLinePlan: Int, pingSnapshot: NetworkSnapshot): PingEntity {
        this.idRelationLinePlan = idRelationLinePlan
        // Secondary Data
        this.cellData = pingSnapshot.cellIdentity.toJsonString()

        // Ping
        this.pingInfo = pingSnapshot.signalStatus.toJsonString()

        // Wifi
        this.wifiInfo = pingSnapshot.statusInfo?.toJsonString()
        // Network
        this.networkValue = pingSnapshot.network.typeCode
        this.coverage = pingSnapshot.network.coverage.value

        // Connection
        this.connectionValue = pingSnapshot.connection.code

        // millis and timezone both come from one toLocalDate() result, so getTimestamp rebuilds a
        // matching date from the pair.
        val date = pingSnapshot.timestamp.toLocalDate()
        this.timestamp = date.millis
        this.timezone = date.timezone
        this.dataSimConnectionStatus = pingSnapshot.getSimConnectionStatus().toJsonString()
        // These three columns are written as null when their condition holds (default connectivity,
        // default device, unknown service state) and as JSON otherwise.
        this.dataConnectivity = if (pingSnapshot.simInfo.isDefault()) null else pingSnapshot.simInfo.toJsonString()
        this.device = if (pingSnapshot.screenState.isValid) null else pingSnapshot.screenState.toJsonString()
        this.serviceStateValue = if (pingSnapshot.serviceState == ServiceStateSummary.UnknownState) null else pingSnapshot.serviceState.toJsonString()
        // callStatus and dataState are stored as numeric codes, which getCallStatus and
        // getDataState decode with fromCode and fromValue.
        this.callStatusValue = pingSnapshot.callStatus.code
        this.screenStateValue = pingSnapshot.dataState.value
        // The mobility label is decoded again by DetectedActivity.fromLabel in getMobility.
        this.mobilityStatus = pingSnapshot.mobility.getLabel()
        return this
    }

    /**
     * Delegates to loadPingSnapshot, where sdkIdentity becomes id_rlp.
     */
    override fun invoke(sdkIdentity: Int, pingSnapshot: NetworkSnapshot): PingEntity {
        return loadPingSnapshot(sdkIdentity, pingSnapshot)
    }
}

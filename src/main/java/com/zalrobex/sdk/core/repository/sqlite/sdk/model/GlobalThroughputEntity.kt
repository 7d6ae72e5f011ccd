/*
 * Maps one throughput snapshot to a row of the global_throughput table and back. populateFromApp,
 * also reached through invoke, writes the snapshot's enum-like values as Int codes and its nested
 * objects as JSON strings. The overridden getters parse those columns again on every read, and use
 * a fixed default object when a column is null. The entity is mutable and populate returns the
 * same instance, so reusing one instance for several snapshots overwrites the earlier values. The
 * generated _id is left to the database layer and is not touched by the mapper.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.GlobalThroughputSnapshot
import com.zalrobex.weplansdk.ServiceStateSummary
import com.zalrobex.weplansdk.ConnectivityInfo
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.WifiData
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.SessionSettings
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.ThroughputSample
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * ORMLite row for the global_throughput table. The class also acts as an (Int,
 * GlobalThroughputSnapshot) -> GlobalThroughputEntity function, so an instance can be handed over as a
 * row mapper; calling it fills and returns this same instance, not a new one.
 */
@DatabaseTable(tableName = "global_throughput")
class GlobalThroughputEntity : ThroughputSample, (Int, GlobalThroughputSnapshot) -> GlobalThroughputEntity {

    /**
     * Relation id supplied by the caller of populateFromApp; getCount returns it unchanged, so it
     * is not a count of rows.
     */
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    /**
     * Parsed from data_connectivity on each read. populateFromApp writes null there when the
     * snapshot's environment is the default, and a null column reads back as NoConnectivity.
     */
    override val cellEnvironment: ConnectivityInfo
        get() = dataConnectivity?.let { ConnectivityInfo.parse(it) } ?: ConnectivityInfo.NoConnectivity

    /**
     * populateFromApp never writes this column or sdk_version_name. A newly populated row
     * therefore stores these initializer values, while a loaded row reports whatever was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionCode: Int = 252

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "2.7.11-weplan-pro"

    override fun getSdkVersion(): Int
        = sdkVersionCode

    override fun getSdkVersionName(): String
        = sdkVersionNameValue

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "connection")
    private var connectionValue: Int = 0

    @DatabaseField(columnName = "network")
    private var networkValue: Int = 0

    /**
     * Kept apart from network because the network getter rebuilds TelephonyNetworkType from both
     * codes together.
     */
    @DatabaseField(columnName = "coverage")
    private var coverage: Int = CoverageType.COVERAGE_UNKNOWN.value

    /**
     * Formatted copy of the date. No getter reads it back; getDate uses only timestamp and
     * timezone.
     */
    @DatabaseField(columnName = "date")
    private var dateString: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "device")
    private var device: String? = null

    @DatabaseField(columnName = "data_connectivity")
    private var dataConnectivity: String? = null

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0

    @DatabaseField(columnName = "sesion_stats")
    private var sessionStatsJson: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobility: String? = null

    @DatabaseField(columnName = "settings")
    private var settings: String? = null

    /**
     * Stored in the bytes column. populateFromApp fills it from the snapshot's timestampMillis,
     * and only this class can set it.
     */
    @DatabaseField(columnName = "bytes")
    override var timestampMillis: Long = 0
        private set

    @DatabaseField(columnName = "type")
    private var typeValue: Int = 0

    @DatabaseField(columnName = "foreground_package_name")
    private var foregroundAppPackage: String = "com.unknown"

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    /**
     * Parsed again on every read. A null column gives null without calling the deserializer.
     */
    override val dataUsage: WifiData?
        get() = wifiData?.let { WifiData.deserialize(it) }

    @DatabaseField(columnName = "service_state")
    private var serviceStateJson: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Primary key generated by the database on insert. allowGeneratedIdInsert lets a row that
     * already carries a nonzero id be inserted with that id.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = android.provider.BaseColumns._ID, generatedId = true)
    var _id: Int = 0
        private set

    //region Mappers
    fun populateFromApp(idRelationLinePlan: Int, app: GlobalThroughputSnapshot): GlobalThroughputEntity {

        this.idRelationLinePlan = idRelationLinePlan
        this.cellData = app.secondaryCell?.toJsonString()

        this.networkValue = app.network.typeCode
        this.coverage = app.network.coverage.value
        this.connectionValue = app.connection.code
        // The local date supplies both the stored millis and its timezone, so getDate can later
        // rebuild the same instant and zone from these two columns.
        app.getDate().toLocalDate().run {
            timestamp = millis
            this@GlobalThroughputEntity.timezone = timezone
            dateString = WeplanDateUtils.formatDateTime(this)
        }
        this.duration = app.durationMillis
        this.timestampMillis = app.timestampMillis
        this.typeValue = app.type.code
        this.wifiData = app.dataUsage?.toJsonString()
        // The primary cell is stored in the settings column. The primaryCell getter reads it back
        // through SessionSettings.fromJson and falls back to DefaultSettings.
        this.settings = app.primaryCell.toJsonString()
        this.sessionStatsJson = app.sessionStats?.toJsonString()
        this.mobility = app.cellInfo.getLabel()
        this.foregroundAppPackage = app.foregroundPackageName
        this.dataSimConnectionStatus = app.getSimConnectionStatus().toJsonString()
        // An unknown service state is stored as null rather than as JSON. The serviceState getter
        // maps null back to UnknownState, so both cases read back as the same value.
        this.serviceStateJson = app.serviceState.run {
            if (this == ServiceStateSummary.UnknownState) null
            else this.toJsonString()
        }
        // A default environment is stored as null, which the cellEnvironment getter turns back
        // into NoConnectivity.
        this.dataConnectivity = app.cellEnvironment.run {
            if (isDefault()) null
            else this.toJsonString()
        }
        this.device = app.location.run {
            if (isValid) null
            else this.toJsonString()
        }
        // Returns this same instance, which lets invoke hand the populated entity straight back.
        return this
    }
    //endregion

    override val primaryCell: SessionSettings
        get() = SessionSettings.fromJson(settings) ?: SessionSettings.DefaultSettings

    override val secondaryCell: JsonEvent?
        get() = JsonEvent.fromJson(cellData)

    override fun getCount(): Int
        = idRelationLinePlan

    override val cellInfo: DetectedActivity
        get() = mobility?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN

    override val connection: ConnectivityType
        get() = ConnectivityType.fromCode(connectionValue)

    /**
     * Rebuilt from the two stored columns. An entity that was never populated gives timestamp 0
     * with a null timezone.
     */
    override fun getDate(): WeplanDate = WeplanDate(timestamp, timezone)

    override val foregroundPackageName: String
        get() = foregroundAppPackage

    /**
     * Combines both stored codes, so changing either column alone changes the network value
     * returned.
     */
    override val network: TelephonyNetworkType
        get() = TelephonyNetworkType.fromTypeAndCoverageCode(networkValue, coverage)

    override val serviceState: ServiceStateSummary
        get() = serviceStateJson?.let { ServiceStateSummary.fromJson(it) } ?: ServiceStateSummary.UnknownState

    override val sessionStats: SessionStats?
        get() = SessionStats.fromJson(sessionStatsJson)

    override val type: GlobalThroughputSnapshot.Direction
        get() = GlobalThroughputSnapshot.Direction.parser.fromCode(typeValue)

    override val durationMillis: Long
        get() = duration

    /**
     * Function form of populateFromApp, so this instance can be passed wherever an (Int, snapshot)
     * -> entity mapper is expected.
     */
    override fun invoke(idRelationLinePlan: Int, snapshot: GlobalThroughputSnapshot): GlobalThroughputEntity {
        return populateFromApp(idRelationLinePlan, snapshot)
    }

    override val location: DeviceInfo
        get() = device?.let { DeviceInfo.parse(it) } ?: DeviceInfo.DefaultSnapshot

    /**
     * populateFromApp always writes this column from the snapshot. A null column, as on an entity
     * that was never populated, reads as EmptySimConnectionStatus.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus
        = dataSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) } ?: SimConnectionStatus.EmptySimConnectionStatus
}

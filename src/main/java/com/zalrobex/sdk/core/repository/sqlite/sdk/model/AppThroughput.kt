/*
 * Maps one app usage event onto a row of the app_throughput table through ORMLite and reads it
 * back through the AppUsageEventWithPlan getters. populate, also reached by invoking the instance
 * as a function, copies an AppUsageEvent field by field. Nested objects become JSON strings and
 * enums become numeric codes or labels. The getters parse those columns again and fall back to
 * fixed defaults where a column is null. The object is changed in place and returned, so a caller
 * fills an empty row with a line plan id and an event and then hands it to the DAO.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppUsageEvent
import com.zalrobex.weplansdk.AppUsageEventWithPlan
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.ConnectivityInfo
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.ServiceStateSummary
import com.zalrobex.weplansdk.SessionStats
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Implementing (Int, AppUsageEvent) -> AppThroughput lets an instance be passed wherever such a
 * mapper is expected. Each call overwrites this same object rather than creating a new one.
 */
@DatabaseTable(tableName = "app_throughput")
class AppThroughput: AppUsageEventWithPlan, (Int, AppUsageEvent) -> AppThroughput {

    /**
     * populate never writes id, so a row filled from an event keeps 0 and ORMLite generates the
     * key on insert. allowGeneratedIdInsert also lets an explicit nonzero id be stored as given.
     */
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "duration")
    private var durationMills: Long = 0

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0

    @DatabaseField(columnName = "network")
    private var network: Int = 0

    @DatabaseField(columnName = "connection")
    private var connection: Int = 0

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "cell_data")
    private var cellData: String? = null

    @DatabaseField(columnName = "wifi_data")
    private var wifiData: String? = null

    @DatabaseField(columnName = "device")
    private var device: String? = null

    @DatabaseField(columnName = "sesion_stats")
    private var sessionStats: String? = null

    @DatabaseField(columnName = "service_state")
    private var serviceState: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "data_connectivity")
    private var dataConnectivity: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobility: String? = null

    @DatabaseField(columnName = "has_usage_stats")
    private var hasUsageStatsPermission: Boolean = false

    @DatabaseField(columnName = "app_package")
    private var appPackage: String = ""

    @DatabaseField(columnName = "app_name")
    private var appName: String = ""

    /**
     * populate does not set sdkVersion or sdkVersionName. Rows built here record these initializer
     * values, while rows loaded from the table keep whatever the columns hold.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 252

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "2.7.11-weplan-pro"

    /**
     * Stays COVERAGE_UNKNOWN until populate copies the coverage of the event's network.
     */
    @DatabaseField(columnName = "coverage")
    private var coverage: Int = CoverageType.COVERAGE_UNKNOWN.value

    fun getId(): Int {
        return id
    }

    override fun getBytesIn(): Long {
        return bytesIn
    }

    override fun getBytesOut(): Long {
        return bytesOut
    }

    override fun getAppPackage(): String {
        return appPackage
    }

    override fun getAppName(): String {
        return appName
    }

    override fun getSdkVersion(): Int {
        return sdkVersion
    }

    /**
     * getSdkVersionCode and getSdkVersion read the same column.
     */
    override fun getSdkVersionCode(): Int = sdkVersion

    override fun getSdkVersionName(): String {
        return sdkVersionName
    }

    /**
     * populate stores null here when the event's connectivity reports isDefault(), and a null
     * column reads back as NoConnectivity.
     */
    override fun getCallState(): ConnectivityInfo {
        return dataConnectivity?.let { ConnectivityInfo.parse(it) } ?: ConnectivityInfo.NoConnectivity
    }

    override fun getCellInfo(): JsonEvent? {
        return JsonEvent.fromJson(cellData)
    }

    override fun getServiceProvider(): WifiData? {
        return wifiData?.let { WifiData.deserialize(it) }
    }

    /**
     * mobility holds the activity label written by populate; a null column gives UNKNOWN.
     */
    override fun getActivity(): DetectedActivity {
        return mobility?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
    }

    /**
     * connection holds ConnectivityType.code as written by populate, and fromCode maps it back.
     */
    override fun getConnection(): ConnectivityType {
        return ConnectivityType.fromCode(connection)
    }

    /**
     * Rebuilds the date from the epoch millis and timezone, which populate takes from a single
     * getDate() result.
     */
    override fun getDate(): WeplanDate {
        return WeplanDate(timestamp, timezone)
    }

    /**
     * The type code and the coverage are kept in separate columns, so both are needed to rebuild
     * the network type. A row whose coverage was never written reads back with the
     * COVERAGE_UNKNOWN default.
     */
    override fun getNetwork(): TelephonyNetworkType {
        return TelephonyNetworkType.fromTypeAndCoverageCode(network, coverage)
    }

    override fun getRelationLinePlanId(): Int {
        return idRelationLinePlan
    }

    /**
     * populate leaves this column null for UnknownState, and null reads back as UnknownState, so
     * that value round-trips without storing JSON.
     */
    override fun getServiceState(): ServiceStateSummary {
        return serviceState?.let { ServiceStateSummary.fromJson(it) } ?: ServiceStateSummary.UnknownState
    }

    override fun getSessionStats(): SessionStats? {
        return SessionStats.fromJson(sessionStats)
    }

    override fun hasUsageStatsPermission(): Boolean {
        return hasUsageStatsPermission
    }

    override fun getSessionDuration(): Long {
        return durationMills
    }

    /**
     * Reads provider_ip_range, which populate fills from the event's getPackageVersion(); a null
     * column becomes an empty string.
     */
    override fun getPackageVersion(): String {
        return providerIpRange ?: ""
    }

    /**
     * Reads id_ip_range, which populate fills from the event's getLevel().
     */
    override fun getLevel(): Int {
        return idIpRange
    }

    override fun getMobility(): DeviceInfo {
        // A null device column falls back to DeviceInfo.DefaultSnapshot.
        return device?.let { DeviceInfo.parse(it) } ?: DeviceInfo.DefaultSnapshot
    }

    /**
     * populate always writes this column, so the EmptySimConnectionStatus fallback only applies to
     * rows stored without it.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus {
        return dataSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) }
            ?: SimConnectionStatus.EmptySimConnectionStatus
    }

    /**
     * Passes this to the shared isDownloadOnly default, so the result is computed from the
     * column-backed getters above.
     */
    override fun isActive(): Boolean = AppUsageEventWithPlan.AppUsageEventWithPlanDefaults.isDownloadOnly(this)

    override fun invoke(idRelationLinePlan: Int, app: AppUsageEvent): AppThroughput {
        return populate(idRelationLinePlan, app)
    }

    /**
     * Overwrites every event-derived column and returns this; id, sdkVersion and sdkVersionName
     * are left alone. Calling it again replaces the previous event's data rather than adding to
     * it.
     */
    fun populate(idRelationLinePlan: Int, app: AppUsageEvent): AppThroughput {
        this.idRelationLinePlan = idRelationLinePlan
        this.cellData = app.getCellInfo()?.toJsonString()
        // getNetwork() is read twice, once for the type code and once for the coverage, because
        // the two are stored in separate columns.
        this.network = app.getNetwork().typeCode
        this.coverage = app.getNetwork().coverage.value
        this.connection = app.getConnection().code
        // Reading the date once keeps the stored millis and timezone from the same value.
        val date = app.getDate()
        this.timestamp = date.millis
        this.timezone = date.timezone
        this.durationMills = app.getSessionDuration()
        this.appName = app.getAppName()
        this.appPackage = app.getAppPackage()
        this.bytesIn = app.getBytesIn()
        this.bytesOut = app.getBytesOut()
        this.idIpRange = app.getLevel()
        this.providerIpRange = app.getPackageVersion()
        this.hasUsageStatsPermission = app.hasUsageStatsPermission()
        this.sessionStats = app.getSessionStats()?.toJsonString()
        this.mobility = app.getActivity().getLabel()
        this.wifiData = app.getServiceProvider()?.toJsonString()
        this.dataSimConnectionStatus = app.getSimConnectionStatus().toJsonString()
        this.dataConnectivity = app.getCallState().takeUnless { it.isDefault() }?.toJsonString()
        this.device = app.getMobility().takeUnless { it.isValid }?.toJsonString()
        this.serviceState = app.getServiceState().takeUnless { it == ServiceStateSummary.UnknownState }?.toJsonString()

        return this
    }
}

/*
 * Persists app traffic measured on one connection as an app_cell_traffic row and reads it back as
 * a CellEvent. A row is filled by one of two invoke overloads, either copying another CellEvent or
 * building from a TrafficSnapshot with app usage, byte counts and granularity. addTraffic then
 * accumulates more bytes and duration onto it. Several CellEvent getters carry other data:
 * getSimId, getSimOperator and getSimCountry return the provider range label, start and end,
 * getNetworkCode the range level, getSubscriptionId the app uid and getCellSignal the granularity.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppUsageStats
import com.zalrobex.weplansdk.CellDataSerializer
import com.zalrobex.weplansdk.CellEvent
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellNetworkType
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.TrafficSnapshot
import com.zalrobex.weplansdk.WifiScanRange
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_cell_traffic")
internal class AppCellTrafficEntity : CellEvent,
    (CellEvent) -> AppCellTrafficEntity,
    (Int, TrafficSnapshot, WeplanDate, AppUsageStats, Long, Long, Int) -> AppCellTrafficEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0
        private set

    @DatabaseField(columnName = "id_rlp")
    private var relationLinePlanId: Int = 0
    override fun getRelationLinePlanId(): Int = relationLinePlanId

    @DatabaseField(columnName = "app_uid")
    private var appUid: Int = 0

    @DatabaseField(columnName = "app_package")
    private var appPackage: String? = null
    override fun getAppPackage(): String? = appPackage

    @DatabaseField(columnName = "app_name")
    private var appName: String? = null
    override fun getAppName(): String? = appName

    @DatabaseField(columnName = "cell_id")
    private var cellId: Long = 0
    override fun getCellId(): Long = cellId

    @DatabaseField(columnName = "cell_type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "cell_identity")
    private var cellIdentityRaw: String? = null
    /**
     * Resolved on first access and cached from then on, so cellType must already hold its final
     * code when this is first read, or the default code 0 is frozen in.
     */
    private val cellInfoLazy = lazy { CellNetworkType.fromCode(cellType) }
    private val cellInfoValue
        get() = cellInfoLazy.value

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    /**
     * Holds the JSON from SimConnectionStatus.toJsonString, parsed back by getSimConnectionStatus.
     */
    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0L
    override fun getBytesIn(): Long = bytesIn

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0L
    override fun getBytesOut(): Long = bytesOut

    @DatabaseField(columnName = "network_type")
    private var networkType: Int = 0

    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionType: Int = 0

    @DatabaseField(columnName = "duration")
    private var duration: Long = 0L
    override fun getDuration(): Long = duration

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 252
    override fun getSdkVersion(): Int = sdkVersion

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "2.7.11-weplan-pro"
    override fun getSdkVersionName(): String = sdkVersionName

    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    /**
     * Copy path: values are read through the same repurposed getters this class exposes, so appUid
     * comes from getSubscriptionId, the range level from getNetworkCode and the granularity from
     * getCellSignal.
     */
    override fun invoke(appCellTraffic: CellEvent): AppCellTrafficEntity {
        this.relationLinePlanId = appCellTraffic.relationLinePlanId
        this.appUid = appCellTraffic.getSubscriptionId()
        this.appPackage = appCellTraffic.appPackage
        this.appName = appCellTraffic.appName
        this.cellId = appCellTraffic.cellId
        // Must run before the next line, because reading cellInfoValue there fixes the lazy
        // network type used to encode the identity JSON.
        this.cellType = appCellTraffic.getNetworkGeneration().code
        this.cellIdentityRaw = CellDataSerializer.identityToJson(cellInfoValue, appCellTraffic.getCellIdentity())
        this.idIpRange = appCellTraffic.getNetworkCode()
        this.bytesIn = appCellTraffic.bytesIn
        this.bytesOut = appCellTraffic.bytesOut
        this.networkType = appCellTraffic.getNetwork().typeCode
        this.coverageType = appCellTraffic.getNetwork().coverage.value
        this.connectionType = appCellTraffic.getConnection().code
        this.duration = appCellTraffic.duration
        this.granularity = appCellTraffic.getCellSignal()
        this.timestamp = appCellTraffic.getEventDate().millis
        this.timeZone = appCellTraffic.getEventDate().timezone
        this.dataSimConnectionStatusRaw = appCellTraffic.getSimConnectionStatus().toJsonString()
        // Range label, start and end are copied only for a Wi-Fi connection; otherwise they keep
        // their previous values, null on a fresh instance, which the getters return as empty
        // strings.
        if (connectionType == ConnectivityType.WIFI.code) {
            providerIpRange = appCellTraffic.getSimId()
            providerRangeStart = appCellTraffic.getSimOperator()
            providerRangeEnd = appCellTraffic.getSimCountry()
        }
        return this
    }

    /**
     * Snapshot path: cell id, type and identity come from the snapshot's signal, networkType and
     * coverageType from its connectivity, and connectionType from its networkType. Byte counts,
     * granularity and time come from the arguments.
     */
    override fun invoke(relationLinePlanId: Int, cellSnapshot: TrafficSnapshot, datetime: WeplanDate, appUsage: AppUsageStats, bytesIn: Long, bytesOut: Long, granularity: Int): AppCellTrafficEntity {
        this.relationLinePlanId = relationLinePlanId
        this.appUid = appUsage.uid
        this.appPackage = appUsage.packageName
        this.appName = appUsage.appName
        this.cellId = cellSnapshot.signal.cellId
        this.cellType = cellSnapshot.signal.type.code
        this.cellIdentityRaw = CellDataSerializer.identityToJson(cellInfoValue, cellSnapshot.signal.cellIdentity)
        // Without providerIpInfo the range becomes level 0 with an empty label, start and end.
        this.idIpRange = cellSnapshot.providerIpInfo?.rangeLevel ?: 0
        this.providerIpRange = cellSnapshot.providerIpInfo?.rangeLabel ?: ""
        this.providerRangeStart = cellSnapshot.providerIpInfo?.rangeStart ?: ""
        this.providerRangeEnd = cellSnapshot.providerIpInfo?.rangeEnd ?: ""
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        this.networkType = cellSnapshot.connectivity.typeCode
        this.coverageType = cellSnapshot.connectivity.coverage.value
        this.connectionType = cellSnapshot.networkType.code
        this.duration = cellSnapshot.duration
        this.granularity = granularity
        this.timestamp = datetime.millis
        this.timeZone = datetime.timezone
        this.dataSimConnectionStatusRaw = cellSnapshot.getSimConnectionStatus().toJsonString()
        return this
    }

    /**
     * Adds to the running totals. For example, a row holding 1000 bytes in and 60000 duration,
     * after addTraffic(500, 200, 30000, null), holds 1500 bytes in, 200 more bytes out and 90000
     * duration.
     */
    fun addTraffic(bytesIn: Long, bytesOut: Long, duration: Long, wifiScanRange: WifiScanRange?) {
        this.bytesIn += bytesIn
        this.bytesOut += bytesOut
        this.duration += duration

        // Range data is replaced only by a scan with a positive level; a null scan, or a level of
        // 0 or below, keeps the stored range.
        if(wifiScanRange != null && wifiScanRange.rangeLevel > 0) {
            this.idIpRange = wifiScanRange.rangeLevel
            this.providerIpRange = wifiScanRange.rangeLabel
            this.providerRangeStart = wifiScanRange.rangeStart
            this.providerRangeEnd = wifiScanRange.rangeEnd
        }
    }

    override fun getSubscriptionId(): Int {
        return appUid
    }

    /**
     * Resolved through CellEvent.CellEventDefaults.getEventDate with this entity, not read
     * directly from the timestamp column.
     */
    override fun getDate(): WeplanDate {
        return CellEvent.CellEventDefaults.getEventDate(this)
    }

    /**
     * Decodes the stored JSON using the cached network type, so an identity is read back with the
     * same type it was written with.
     */
    override fun getCellIdentity(): SdkCellIdentity? {
        return CellDataSerializer.identityFromJson(cellInfoValue, this.cellIdentityRaw)
    }

    /**
     * Returns the provider range label, or an empty string when none was stored.
     */
    override fun getSimId(): String {
        return providerIpRange ?: ""
    } // Range Label

    override fun getCellSignal(): Int {
        return granularity
    }

    /**
     * Returns the range level, which is 0 when the snapshot had no provider info.
     */
    override fun getNetworkCode(): Int {
        return idIpRange
    }

    override fun getSimOperator(): String {
        return this.providerRangeStart ?: "" // Range Start
    }

    /**
     * Rebuilt from the two stored codes on every call.
     */
    override fun getNetwork(): TelephonyNetworkType {
        return TelephonyNetworkType.fromTypeAndCoverageCode(networkType, coverageType)
    }

    override fun getSimCountry(): String {
        return this.providerRangeEnd ?: "" // Range End
    }

    override fun getSimConnectionStatus(): SimConnectionStatus {
        // A row with no stored status yields SimConnectionStatus.EmptySimConnectionStatus.
        return dataSimConnectionStatusRaw?.let {
           SimConnectionStatus.deserialize(it)
        } ?: SimConnectionStatus.EmptySimConnectionStatus

    }

    /**
     * Decodes the stored code; the Wi-Fi check in the copy path compares against this same code.
     */
    override fun getConnection(): ConnectivityType {
        return ConnectivityType.fromCode(connectionType)
    }

    /**
     * Returns the cached lazy value, so it reflects cellType as it stood on first access.
     */
    override fun getNetworkGeneration(): CellNetworkType {
        return cellInfoValue
    }

    /**
     * Pairs the stored milliseconds with the stored time zone, which is still null on an instance
     * never filled by invoke or the ORM.
     */
    override fun getEventDate(): WeplanDate {
        return WeplanDate(timestamp, timeZone)
    }
}

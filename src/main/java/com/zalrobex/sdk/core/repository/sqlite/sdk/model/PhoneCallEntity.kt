/*
 * Stores a CellNetworkInfo call record as a row of the phone_call table and exposes it again
 * through RelationLinePlanInfo. loadCall, called directly or through invoke, copies network,
 * connection, cell, duration, signal, flag, timing and mobility values into columns. Enums are
 * stored as codes or labels, and nested objects are stored as JSON. Each getter reads one column
 * and converts it with the matching fromCode, fromLabel, fromJson or parse call, so writer and
 * reader must change together. Many getters read a column whose name differs from the getter, and
 * the assignments in loadCall decide which call property each column carries.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellNetworkInfo
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.CoverageType
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.RelationLinePlanInfo
import com.zalrobex.weplansdk.JsonEvent
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The class is also a (Int, CellNetworkInfo) -> PhoneCallEntity function, and invoke backs that
 * function.
 */
@DatabaseTable(tableName = "phone_call")
class PhoneCallEntity: RelationLinePlanInfo, (Int, CellNetworkInfo) -> PhoneCallEntity {
    /**
     * The database generates this value on insert, and it stays 0 on a new instance because
     * loadCall never writes it.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private var idValue = 0

    val id: Int get() = idValue

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0
    override fun getRelationLinePlanId(): Int
        = idRelationLinePlan

    /**
     * Both version columns keep their initializer values because loadCall never assigns them.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionValue: Int = 252
    override fun getSdkVersion(): Int
        = sdkVersionValue

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameValue: String = "2.7.11-weplan-pro"
    override fun getSdkVersionName(): String
        = sdkVersionNameValue

    @DatabaseField(columnName = "type")
    private var typeValue: Int = 0
    /**
     * typeValue holds call.type.getCode(), and CallType.fromCode turns it back into the type.
     */
    override fun getType(): CallType
        = CallType.fromCode(typeValue)

    /**
     * Despite its column name, this holds the millis of call.endDate, and getEndDate rebuilds the
     * date from it together with timezone.
     */
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0
    override fun getEndDate(): WeplanDate
        = WeplanDate(timestampStart, timezone)

    /**
     * getStartDate, getDate, getSimCarrier and getDurationMillis come from RelationLineHelper
     * applied to this entity, not from a column of their own. getDate calls the helper's
     * getEndDate, and getDurationMillis calls its getTimestamp.
     */
    override fun getStartDate(): WeplanDate = RelationLinePlanInfo.RelationLineHelper.getStartDate(this)

    override fun getDate(): WeplanDate = RelationLinePlanInfo.RelationLineHelper.getEndDate(this)

    override fun getSimCarrier(): String = RelationLinePlanInfo.RelationLineHelper.getLabel(this)

    override fun getDurationMillis(): Long = RelationLinePlanInfo.RelationLineHelper.getTimestamp(this)

    /**
     * Holds the formatDateTime text of the same end date, stored beside timestamp_start.
     */
    @DatabaseField(columnName = "date")
    private var dateText: String = ""

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "phone_number")
    private var phoneNumberValue: String? = null
    override fun getPhoneNumber(): String
        = phoneNumberValue ?: ""

    @DatabaseField(columnName = "network_type_start")
    private var networkStart: Int = 0

    /**
     * The default is COVERAGE_UNKNOWN's value, so a row that was never loaded decodes to unknown
     * coverage. getNetworkType pairs this column with networkStart.
     */
    @DatabaseField(columnName = "coverage_start")
    private var coverageStart: Int = CoverageType.COVERAGE_UNKNOWN.value

    /**
     * Combines network_type_start and coverage_start, both of which are written from
     * call.networkType.
     */
    override fun getNetworkType(): TelephonyNetworkType
        = TelephonyNetworkType.fromTypeAndCoverageCode(networkStart, coverageStart)

    @DatabaseField(columnName = "connection_type_start")
    private var connectionStart: Int = 0

    @DatabaseField(columnName = "network_type_end")
    private var networkEnd: Int = 0

    @DatabaseField(columnName = "coverage_end")
    private var coverageEnd: Int = CoverageType.COVERAGE_UNKNOWN.value

    /**
     * Combines network_type_end and coverage_end, both of which are written from
     * call.lastNetworkType.
     */
    override fun getLastNetworkType(): TelephonyNetworkType
        = TelephonyNetworkType.fromTypeAndCoverageCode(networkEnd, coverageEnd)

    @DatabaseField(columnName = "connection_type_end")
    private var connectionEnd: Int = 0
    /**
     * getConnectionType reads connection_type_end, which is filled from call.connectionType.
     * getLastConnectionType reads connection_type_start, which is filled from
     * call.lastConnectionType. Each getter therefore returns the same property it came from.
     */
    override fun getConnectionType(): ConnectivityType
        = ConnectivityType.fromCode(connectionEnd)
    override fun getLastConnectionType(): ConnectivityType
        = ConnectivityType.fromCode(connectionStart)

    @DatabaseField(columnName = "has_csfb")
    private var hasCsfb: Boolean = false
    /**
     * Reads has_csfb, which loadCall fills from call.isTethering.
     */
    override fun isTethering(): Boolean
        = hasCsfb

    @DatabaseField(columnName = "cell_data_start")
    private var cellDataStart: String? = null

    @DatabaseField(columnName = "cell_data_end")
    private var cellDataEnd: String? = null

    override fun getPrimaryCellInfo(): JsonEvent?
        = JsonEvent.fromJson(cellDataStart)

    override fun getSecondaryCellInfo(): JsonEvent?
        = JsonEvent.fromJson(cellDataEnd)

    /**
     * The list has at most two entries, primary first, and skips whichever is null. For example,
     * if only cell_data_end parses, the list has one element.
     */
    override fun getCellInfoList(): List<JsonEvent>
        = listOfNotNull(primaryCellInfo, secondaryCellInfo)

    /**
     * The five duration columns hold callDuration, txBytes, rxBytes, uptimeMillis and
     * cellDurationMillis, in that order, and each getter returns its column unchanged.
     */
    @DatabaseField(columnName = "duration_2g")
    private var duration2G: Long = 0
    override fun getCallDuration(): Long
        = duration2G

    @DatabaseField(columnName = "duration_3g")
    private var duration3G: Long = 0
    override fun getTxBytes(): Long
        = duration3G

    @DatabaseField(columnName = "duration_4g")
    private var duration4G: Long = 0
    override fun getRxBytes(): Long
        = duration4G

    @DatabaseField(columnName = "duration_wifi")
    private var durationWifi: Long = 0
    override fun getUptimeMillis(): Long
        = durationWifi

    @DatabaseField(columnName = "duration_unknown")
    private var durationUnkown: Long = 0
    override fun getCellDurationMillis(): Long
        = durationUnkown

    /**
     * handover_count holds call.signalBars.
     */
    @DatabaseField(columnName = "handover_count")
    private var handoverCount: Int = 0
    override fun getSignalBars(): Int
        = handoverCount

    /**
     * The five average_dbm columns hold pingAverage, uploadSpeed, downloadSpeed, pingMax and
     * packetLoss, in that order.
     */
    @DatabaseField(columnName = "average_dbm")
    private var averageDbm: Double = 0.0
    override fun getPingAverage(): Double
        = averageDbm

    @DatabaseField(columnName = "average_dbm_cdma")
    private var averageDbmCdma: Double = 0.0
    override fun getUploadSpeed(): Double
        = averageDbmCdma

    @DatabaseField(columnName = "average_dbm_gsm")
    private var averageDbmGsm: Double = 0.0
    override fun getDownloadSpeed(): Double
        = averageDbmGsm

    @DatabaseField(columnName = "average_dbm_wcdma")
    private var averageDbmWcdma: Double = 0.0
    override fun getPingMax(): Double
        = averageDbmWcdma

    @DatabaseField(columnName = "average_dbm_lte")
    private var averageDbmLte: Double = 0.0
    override fun getPacketLoss(): Double
        = averageDbmLte

    /**
     * The two vowifi and two volte columns carry isDataSessionActive, isHighPriority, isConnected
     * and isVoiceEnabled, and each is read back through the same getter.
     */
    @DatabaseField(columnName = "vowifi_available_start")
    private var vowifiAvailableStart: Boolean = false
    override fun isDataSessionActive(): Boolean
        = vowifiAvailableStart

    @DatabaseField(columnName = "vowifi_available_end")
    private var vowifiAvailableEnd: Boolean = false
    override fun isHighPriority(): Boolean
        = vowifiAvailableEnd

    @DatabaseField(columnName = "volte_available_start")
    private var volteAvailableStart: Boolean = false
    override fun isConnected(): Boolean
        = volteAvailableStart

    @DatabaseField(columnName = "volte_available_end")
    private var volteAvailableEnd: Boolean = false
    override fun isVoiceEnabled(): Boolean
        = volteAvailableEnd

    /**
     * is_dual_sim holds call.isEnabled.
     */
    @DatabaseField(columnName = "is_dual_sim")
    private var isDualSim: Boolean = false
    override fun isEnabled(): Boolean
        = isDualSim

    /**
     * csfb_time holds call.latencyMillis, and offhook_time holds call.idleMillis.
     */
    @DatabaseField(columnName = "csfb_time")
    private var csfbTime: Long = 0
    override fun getLatencyMillis(): Long
        = csfbTime

    @DatabaseField(columnName = "offhook_time")
    private var offhookTime: Long = 0
    override fun getIdleMillis(): Long
        = offhookTime

    @DatabaseField(columnName = "mobility_start")
    private var mobilityStart: String? = null
    /**
     * mobility_start is written from call.lastCoverage, so this getter returns that value.
     */
    override fun getLastCoverage(): DetectedActivity
        {
            // A null mobility column reads as DetectedActivity.UNKNOWN. Otherwise the stored label
            // is looked up.
            return mobilityStart?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
        }

    @DatabaseField(columnName = "mobility_end")
    private var mobilityEnd: String? = null
    /**
     * mobility_end is written from call.coverage, and a null column gives
     * DetectedActivity.UNKNOWN.
     */
    override fun getCoverage(): DetectedActivity
        {
            return mobilityEnd?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
        }

    @DatabaseField(columnName = "voice_sim_connection_status")
    private var voiceSimConnectionStatus: String? = null
    /**
     * A null column reads as SimConnectionStatus.EmptySimConnectionStatus.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus
        {
            return voiceSimConnectionStatus?.let { SimConnectionStatus.deserialize(it) }
                ?: SimConnectionStatus.EmptySimConnectionStatus
        }

    @DatabaseField(columnName = "device")
    private var device: String? = null
    /**
     * A null device column gives null without calling parse, and loadCall writes null whenever
     * call.neighbourCell is null.
     */
    override fun getNeighbourCell(): DeviceInfo?
        =  device?.let { DeviceInfo.parse(it) }

    /**
     * Fills every data column from the call and returns this. The call's own relationLinePlanId
     * wins, and the argument is used only when that id is null. For example, a call id of 7 with
     * argument 3 stores 7, while a null call id with argument 3 stores 3.
     */
    fun loadCall(idRelationLinePlan: Int, call: CellNetworkInfo): PhoneCallEntity {
        this.idRelationLinePlan = call.relationLinePlanId ?: idRelationLinePlan
        typeValue = call.type.getCode()
        // One end date supplies timestamp_start, timezone and the date text, so all three describe
        // the same instant.
        val date = call.endDate
        timestampStart = date.millis
        timezone = date.toLocalDate().timezone
        dateText = WeplanDateUtils.formatDateTime(date)
        phoneNumberValue = call.phoneNumber
        networkStart = call.networkType.typeCode
        coverageStart = call.networkType.coverage.value
        // The start connection column takes lastConnectionType, which matches
        // getLastConnectionType above.
        connectionStart = call.lastConnectionType.code

        networkEnd = call.lastNetworkType.typeCode
        coverageEnd = call.lastNetworkType.coverage.value

        // The end connection column takes connectionType, which matches getConnectionType.
        connectionEnd = call.connectionType.code
        hasCsfb = call.isTethering
        // A null primary or secondary cell info leaves its column null, and getCellInfoList then
        // drops that entry.
        cellDataStart = call.primaryCellInfo?.toJsonString()
        cellDataEnd = call.secondaryCellInfo?.toJsonString()
        duration2G = call.callDuration
        duration3G = call.txBytes
        duration4G = call.rxBytes
        durationWifi = call.uptimeMillis
        durationUnkown = call.cellDurationMillis
        handoverCount = call.signalBars
        averageDbm = call.pingAverage
        averageDbmCdma = call.uploadSpeed
        averageDbmGsm = call.downloadSpeed
        averageDbmWcdma = call.pingMax
        averageDbmLte = call.packetLoss
        vowifiAvailableStart = call.isDataSessionActive
        vowifiAvailableEnd = call.isHighPriority
        volteAvailableStart = call.isConnected
        volteAvailableEnd = call.isVoiceEnabled
        isDualSim = call.isEnabled
        csfbTime = call.latencyMillis
        offhookTime = call.idleMillis
        // Mobility is stored by label, which the getters pass back to DetectedActivity.find.
        mobilityStart = call.lastCoverage.getLabel()
        mobilityEnd = call.coverage.getLabel()
        // Stored as JSON and decoded by SimConnectionStatus.deserialize.
        voiceSimConnectionStatus = call.getSimConnectionStatus().toJsonString()
        device = call.neighbourCell?.toJsonString()
        return this
    }

    /**
     * Delegates to loadCall, where sdkIdentity is only the fallback for id_rlp.
     */
    override fun invoke(sdkIdentity: Int, callSnapshot: CellNetworkInfo): PhoneCallEntity {
        return loadCall(sdkIdentity, callSnapshot)
    }

}

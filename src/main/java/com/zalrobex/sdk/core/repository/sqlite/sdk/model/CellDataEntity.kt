/*
 * Keeps traffic and cell details for one cell within one plan period as a row of the cell_data
 * table. updateFromSnapshot, also reachable through invoke, fills every column from a first
 * TrafficSnapshot. onCellChanged then adds bytes and duration from later snapshots and replaces
 * the cell details only when the new location is better, and onFinish counts finished sessions.
 * The GranularTrafficSnapshot getters read the columns back, partly through two inner adapters
 * that read the entity's fields on each access, apart from the lazily cached cell types.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.PhoneCallState
import com.zalrobex.weplansdk.CellDataRepository
import com.zalrobex.weplansdk.CellDataSerializer
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellNetworkType
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.GranularTrafficSnapshot
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.ConnectivityType
import com.zalrobex.weplansdk.TelephonyNetworkType
import com.zalrobex.weplansdk.NrState
import com.zalrobex.weplansdk.RoamingType
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.TrafficSnapshot
import com.zalrobex.weplansdk.WifiScanRange
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_data")
@Suppress("unused")
internal class CellDataEntity : GranularTrafficSnapshot, CellDataRepository.CellDataListener,
    Function4<Int, TrafficSnapshot, WeplanDate, Int, CellDataEntity> {

    @DatabaseField(
        columnName = "sdk_version"
    )
    private var sdkVersion: Int = 252

    @DatabaseField(
        columnName = "sdk_version_name"
    )
    private var sdkVersionName: String = "2.7.11-sample-pro"

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "cell_id")
    private var idCell: Long = 0L

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    /**
     * Decoded once from cellType and cached, so later changes to cellType are not seen; cellType
     * must be set before the first getCellType call.
     */
    private val cellTypeLazy = lazy { cellType.let { CellNetworkType.fromCode(it) } }
    private fun getCellType(): CellNetworkType = cellTypeLazy.value

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    /**
     * Parsed again on each call, using the cached cell type.
     */
    private fun getCellIdentity(): SdkCellIdentity? =
        CellDataSerializer.identityFromJson(getCellType(), cellIdentity)

    @DatabaseField(columnName = "signal_strength")
    private var cellSignalStrength: String? = null

    /**
     * Decodes the primary cell's stored signal strength; CellInfoAdapter exposes it as
     * getSignalStrength.
     */
    private fun getSecondarySignalStrength(): CellSignal? =
        CellDataSerializer.signalFromJson(getCellType(), cellSignalStrength)

    @DatabaseField(columnName = "secondary_cell_type")
    private var secondaryCellType: Int? = null

    /**
     * Cached like cellTypeLazy; a null column is passed to fromCode as it is.
     */
    private val secondaryCellTypeLazy = lazy { secondaryCellType.let { CellNetworkType.fromCode(it) } }
    private fun getSecondaryCellTypeValue(): CellNetworkType = secondaryCellTypeLazy.value

    @DatabaseField(columnName = "secondary_cell_signal_strength")
    private var secondaryCellSignalStrength: String? = null
    /**
     * Null when no neighbour signal was stored or its type decodes to UNKNOWN, so no signal is
     * parsed without a known type.
     */
    private fun getSecondaryCellSignal(): CellSignal? {
        return secondaryCellSignalStrength?.let { signalStrengthJson ->
            val type = getSecondaryCellTypeValue()
            if (type == CellNetworkType.UNKNOWN) {
                return@let null
            }

            CellDataSerializer.signalFromJson(getSecondaryCellTypeValue(), signalStrengthJson)
        }
    }

    @DatabaseField(columnName = "location")
    private var cellUserLocation: String? = null

    private fun getCellLocation(): LocationModel? =
        CellDataSerializer.locationFromJson(cellUserLocation)

    @DatabaseField(columnName = "network_type")
    private var networkType: Int = 0

    @DatabaseField(columnName = "connection_type")
    private var connectionType: Int = 0

    @DatabaseField(columnName = "bytes_in")
    private var bytesIn: Long = 0L

    @DatabaseField(columnName = "bytes_out")
    private var bytesOut: Long = 0L

    @DatabaseField(columnName = "duration")
    private var durationInMillis: Long = 0L

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    /**
     * Empty rather than null when the snapshot date has no timezone, because updateFromSnapshot
     * applies orEmpty.
     */
    @DatabaseField(columnName = "timezone")
    private var timezone: String = ""

    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    @DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    private var wifiSsid: String? = null

    /**
     * Reset to 0 by updateFromSnapshot, raised by onFinish and reported as getSampleCount.
     */
    @DatabaseField(columnName = "reconnection")
    private var reconnectionCounter: Int = 0

    /**
     * When this column holds null, getCreationDate falls back to timestamp.
     */
    @DatabaseField(columnName = "first_timestamp")
    private var firstCellTimestamp: Long? = 0L

    @DatabaseField(columnName = "data_roaming")
    private var dataRoaming: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Holds the Unknown call state code until a snapshot is applied.
     */
    @DatabaseField(columnName = "call_status")
    private var callStatus: Int = PhoneCallState.Unknown.code

    @DatabaseField(columnName = "nr_state")
    private var nrState: Int = NrState.None.value

    @DatabaseField(columnName = "coverage_type")
    private var coverageType: Int = 0

    /**
     * Built once per entity on first use; the adapters hold no copies and read the entity's fields
     * on every access.
     */
    private val providerInfoLazy = lazy { ProviderInfo() }

    private val cellInfoLazy = lazy { CellInfoAdapter() }

    private fun getCellInfo(): CellInfoAdapter = cellInfoLazy.value

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    val idDb get() = id

    private fun getProviderInfo() = providerInfoLazy.value

    /**
     * Treats a null column and the literal string "null" alike, and counts only when the new
     * signal carries an envelope.
     */
    private fun hasMissingLocation(j: JsonEvent) =
        (cellUserLocation == null || cellUserLocation == "null") && j.envelope != null

    /**
     * True when the new envelope is valid while the stored location parses but is invalid; a
     * stored location that parses to null gives false here.
     */
    private fun hasValidLocation(j: JsonEvent) =
        j.envelope?.isValid() == true && getCellLocation()?.isValid() == false

    private fun shouldRefreshLocation(j: JsonEvent) =
        hasMissingLocation(j) || hasValidLocation(j)

    /**
     * Overwrites every column from one snapshot and returns this; it also resets
     * reconnectionCounter, so calling it on a used entity drops earlier counts and sums.
     */
    fun updateFromSnapshot(idRelationLinePlan: Int, cellSnapshot: TrafficSnapshot, weplanDate: WeplanDate, granularity: Int) =
        apply {
            this@CellDataEntity.idRelationLinePlan = idRelationLinePlan
            this@CellDataEntity.idCell = cellSnapshot.signal.cellId
            // Must run before the getCellType calls below; otherwise cellTypeLazy would cache the
            // previous type, and the identity and signal would be serialized with it.
            this@CellDataEntity.cellType = cellSnapshot.signal.type.code
            this@CellDataEntity.cellIdentity = CellDataSerializer.identityToJson(
                getCellType(),
                cellSnapshot.signal.cellIdentity
            )

            this@CellDataEntity.cellSignalStrength = CellDataSerializer.signalToJson(
                getCellType(),
                cellSnapshot.signal.signalStrength
            )

            this@CellDataEntity.cellUserLocation =
                CellDataSerializer.locationToJson(cellSnapshot.signal.envelope)

            this@CellDataEntity.networkType = cellSnapshot.connectivity.typeCode
            this@CellDataEntity.nrState = cellSnapshot.nrState.value
            this@CellDataEntity.coverageType = cellSnapshot.connectivity.coverage.value
            this@CellDataEntity.connectionType = cellSnapshot.networkType.code
            this@CellDataEntity.bytesIn = cellSnapshot.bytesIn
            this@CellDataEntity.bytesOut = cellSnapshot.bytesOut
            this@CellDataEntity.durationInMillis = cellSnapshot.duration
            this@CellDataEntity.wifiSsid = cellSnapshot.providerIpInfo?.ssid

            // Without provider IP info the level is 0 and the three range texts are null.
            this@CellDataEntity.idIpRange = cellSnapshot.providerIpInfo?.rangeLevel ?: 0
            this@CellDataEntity.providerIpRange = cellSnapshot.providerIpInfo?.rangeLabel
            this@CellDataEntity.providerRangeStart = cellSnapshot.providerIpInfo?.rangeStart
            this@CellDataEntity.providerRangeEnd = cellSnapshot.providerIpInfo?.rangeEnd

            this@CellDataEntity.timestamp = weplanDate.millis
            this@CellDataEntity.timezone = weplanDate.timezone.orEmpty()
            this@CellDataEntity.granularity = granularity
            // Kept apart from timestamp: getCreationDate reports this start, while getStartDate
            // reports the period timestamp.
            this@CellDataEntity.firstCellTimestamp = cellSnapshot.startDate.millis
            this@CellDataEntity.reconnectionCounter = 0

            this@CellDataEntity.dataRoaming = cellSnapshot.networkState.code
            this@CellDataEntity.dataSimConnectionStatus = cellSnapshot.getSimConnectionStatus().toJsonString()
            // The throughput code is stored in call_status and read back by getThroughput.
            this@CellDataEntity.callStatus = cellSnapshot.throughput.code

            // The neighbour columns are set only when a neighbour is present; otherwise the values
            // from an earlier call stay.
            cellSnapshot.signal.neighbourSignal?.also {
                secondaryCellType = it.getType().code
                secondaryCellSignalStrength = CellDataSerializer.signalToJson(it.getType(), it)
            }
        }

    // Lets the entity act as its own initializer function
    override fun invoke(
        idRelationLinePlan: Int,
        cellSnapshot: TrafficSnapshot,
        weplanDate: WeplanDate,
        granularity: Int
    ): CellDataEntity = updateFromSnapshot(idRelationLinePlan, cellSnapshot, weplanDate, granularity)

    /**
     * Adds the snapshot's duration and byte counts. Cell identity, signal, network, location and
     * SIM status are replaced only when shouldRefreshLocation allows it, and cell id and type keep
     * their first values.
     */
    override fun onCellChanged(cellSnapshot: TrafficSnapshot) {
        durationInMillis += cellSnapshot.duration
        bytesIn += cellSnapshot.bytesIn
        bytesOut += cellSnapshot.bytesOut

        val j = cellSnapshot.signal
        // Example: a row saved without a location takes the new cell details as soon as a snapshot
        // arrives with an envelope, but a row with a valid stored location is never overwritten
        // here.
        if (shouldRefreshLocation(j)) {
            // Serialized with the snapshot's own type j.type, not the stored cellType, which this
            // method leaves unchanged.
            cellIdentity = CellDataSerializer.identityToJson(j.type, j.cellIdentity)
            cellSignalStrength = CellDataSerializer.signalToJson(j.type, j.signalStrength)
            networkType = cellSnapshot.connectivity.typeCode
            nrState = cellSnapshot.nrState.value
            coverageType = cellSnapshot.connectivity.coverage.value
            cellUserLocation = CellDataSerializer.locationToJson(j.envelope)
            dataSimConnectionStatus = cellSnapshot.getSimConnectionStatus().toJsonString()

            j.neighbourSignal?.also {
                secondaryCellType = it.getType().code
                secondaryCellSignalStrength = CellDataSerializer.signalToJson(it.getType(), it)
            }

        }

        val providerIpInfo = cellSnapshot.providerIpInfo
        // A range level of 0 or less is ignored, so a snapshot without range data keeps the range
        // already stored.
        if (providerIpInfo != null && providerIpInfo.rangeLevel > 0) {
            idIpRange = providerIpInfo.rangeLevel
            providerIpRange = providerIpInfo.rangeLabel
            providerRangeStart = providerIpInfo.rangeStart
            providerRangeEnd = providerIpInfo.rangeEnd
        }
    }

    override fun getBytesIn(): Long = bytesIn

    override fun getBytesOut(): Long = bytesOut

    /**
     * Uses the first-cell time when present, otherwise the period timestamp.
     */
    override fun getCreationDate(): WeplanDate = WeplanDate(firstCellTimestamp ?: timestamp, timezone)

    override fun getGranularityInMinutes(): Int = granularity

    override fun getNetworkType(): ConnectivityType = ConnectivityType.fromCode(connectionType)

    override fun getSdkVersionName(): String = sdkVersionName

    override fun getSdkVersion(): Int = sdkVersion

    override fun getStartDate(): WeplanDate = WeplanDate(timestamp, timezone)

    override fun getDate(): WeplanDate = GranularTrafficSnapshot.GranularTrafficSnapshotUtils.getStartDate(this)

    override fun getHint(): String? = GranularTrafficSnapshot.GranularTrafficSnapshotUtils.getHint(this)

    override fun getDuration(): Long = durationInMillis

    override fun getProviderIpInfo(): WifiScanRange = getProviderInfo()

    /**
     * Rebuilds the connectivity from the stored type code and coverage value.
     */
    override fun getConnectivity(): TelephonyNetworkType {
        return TelephonyNetworkType.fromTypeAndCoverageCode(this.networkType, this.coverageType)
    }

    override fun getPeriod(): Int = idRelationLinePlan

    override fun onFinish() {
        reconnectionCounter++
    }

    override fun getSampleCount(): Int = reconnectionCounter

    override fun getSignal(): JsonEvent = getCellInfo()

    override fun getNetworkState(): RoamingType = RoamingType.fromCode(dataRoaming)

    /**
     * Falls back to EmptySimConnectionStatus when nothing is stored.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus {
        return dataSimConnectionStatus?.let {
            SimConnectionStatus.serializer.fromJson(it)
        } ?: SimConnectionStatus.EmptySimConnectionStatus
    }

    override fun getThroughput(): PhoneCallState {
        return PhoneCallState.fromCode(this.callStatus)
    }

    override fun getNrState(): NrState = NrState.fromValue(nrState)

    /**
     * Presents the stored cell columns as a JsonEvent, and each getter decodes its column on
     * access.
     */
    private inner class CellInfoAdapter : JsonEvent {
        override fun getCellId(): Long = idCell

        override fun getType(): CellNetworkType = getCellType()
        override fun getCellIdentity(): SdkCellIdentity? = this@CellDataEntity.getCellIdentity()

        override fun getSignalStrength(): CellSignal? = getSecondarySignalStrength()

        override val envelope: LocationModel? get() = getCellLocation()
        override fun getNeighbourSignal(): CellSignal? = getSecondaryCellSignal()
    }

    private inner class ProviderInfo : WifiScanRange {
        /**
         * Missing provider values become "<unknown ssid>" or empty strings, so these properties
         * are never null.
         */
        override val ssid: String get() = wifiSsid ?: "<unknown ssid>"

        override val rangeLabel: String get() = providerIpRange ?: ""

        override val rangeStart: String get() = providerRangeStart ?: ""

        override val rangeEnd: String get() = providerRangeEnd ?: ""

        override val rangeLevel: Int get() = idIpRange
    }

}

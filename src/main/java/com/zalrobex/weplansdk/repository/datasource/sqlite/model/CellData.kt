/*
 * Persists one row of the cell_data table through ORMLite: a cell reading, its network, coverage
 * and connection types, traffic counters, duration and Wi-Fi details for a line-plan relation at a
 * given time and granularity. The instance is its own factory: invoke fills a fresh object from a
 * NetworkCellData, and updateCellData later merges further readings into the same row. Cell
 * identity, signal strength and user location are stored as JSON strings through
 * CellDataSerializer. The inner CurrentCellData view parses them back on each read, while
 * CurrentWifiInfo exposes the SSID and IP-range columns. Type codes are stored as ints and mapped
 * back through the Network, Connection and CellDataReadable.Type lookups.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData.WifiInfo
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_data")
class CellData : CellDataSerializable, CellDataDataSource.CellDataUpdatable, (Int, NetworkCellData, WeplanDate, Int) -> CellData {

    object Field {
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val ID = "_id"
        const val CELL_ID = "cell_id"
        const val CELL_IDENTITY = "identity"
        const val CELL_SIGNAL_STRENGTH = "signal_strength"
        const val CELL_LOCATION = "location"
        const val TYPE = "type"
        const val NETWORK_TYPE = "network_type"
        const val CONNECTION_TYPE = "connection_type"
        const val COVERAGE_TYPE = "coverage_type"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val DURATION = "duration"
        const val WIFI_SSID = "wifi_ssid"
        const val ID_IP_RANGE = "id_ip_range"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val GRANULARITY = "granularity"
    }

    /**
     * ORMLite generates the id on insert, and allowGeneratedIdInsert also lets a row be inserted
     * with an id already set.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    override var id: Int = 0
        private set


    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var idRelationLinePlan: Int = 0
        private set

    @DatabaseField(columnName = Field.CELL_ID)
    private var idCell: Int = 0

    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentity: String? = null

    @DatabaseField(columnName = Field.CELL_SIGNAL_STRENGTH)
    private var cellSignalStrength: String? = null

    /**
     * Holds the int value of CellDataReadable.Type. It is turned back into the enum only once,
     * through cellTypeLazy, so it must be set before cellTypeEnum is first read.
     */
    @DatabaseField(columnName = Field.TYPE)
    private var cellType: Int = 0

    @DatabaseField(columnName = Field.CELL_LOCATION)
    private var cellUserLocation: String? = null

    @DatabaseField(columnName = Field.NETWORK_TYPE)
    private var networkType: Int = 0

    @DatabaseField(columnName = Field.CONNECTION_TYPE)
    private var connectionType: Int = 0

    @DatabaseField(columnName = Field.COVERAGE_TYPE)
    private var coverageType: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN)
    override var bytesIn: Long = 0
        private set

    @DatabaseField(columnName = Field.BYTES_OUT)
    override var bytesOut: Long = 0
        private set

    @DatabaseField(columnName = Field.DURATION)
    override var durationInMillis: Long = 0
        private set

    /**
     * Null when the reading had no Wi-Fi info; CurrentWifiInfo then reports
     * WifiSsidIdentifier.UNKNOWN_SSID.
     */
    @DatabaseField(columnName = Field.WIFI_SSID)
    private var wifiSsid: String? = null

    /**
     * 0 means no Wi-Fi info, both in invoke and in updateCellData.
     */
    @DatabaseField(columnName = Field.ID_IP_RANGE)
    private var idIpRange: Int = 0

    /**
     * Epoch millis of the reading; dateTime combines it with the timezone string below.
     */
    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String = ""

    @DatabaseField(columnName = Field.GRANULARITY)
    private var granularity: Int = 0

    /**
     * Caches the Type for cellType on first access. Later changes to cellType are not seen through
     * cellTypeEnum.
     */
    private val cellTypeLazy: Lazy<CellDataReadable.Type> = lazy {
        CellDataReadable.Type[cellType]
    }

    /**
     * Created once per instance. These views read the live fields, so they reflect what
     * updateCellData writes.
     */
    private val wifiInfoLazy: Lazy<WifiInfo> = lazy { CurrentWifiInfo() }

    private val cellDataLazy: Lazy<CellDataReadable> = lazy { CurrentCellData() }

    /**
     * Fills this instance in place and returns it, rather than building a new object. cellType is
     * assigned before identity and signal strength are serialized, because serializing reads
     * cellTypeEnum, which would otherwise cache the default type.
     */
    override fun invoke(idRelationLinePlan: Int, networkCellData: NetworkCellData, weplanDate: WeplanDate, granularity: Int): CellData {
        return this.apply {
            this.idRelationLinePlan = idRelationLinePlan
            idCell = networkCellData.cellData.getCellId()
            cellType = networkCellData.cellData.getType().value
            cellIdentity = CellDataSerializer.getJsonFromCellIdentity(cellTypeEnum, networkCellData.cellData.getIdentity())
            cellSignalStrength = CellDataSerializer.getJsonFromCellSignalStrength(cellTypeEnum, networkCellData.cellData.getSignalStrength())
            cellUserLocation = CellDataSerializer.getJsonFromLocation(networkCellData.cellData.getUserLocation())
            networkType = networkCellData.getNetworkType().type
            coverageType = networkCellData.getNetworkType().coverage.type
            connectionType = networkCellData.getConnectionType().type
            bytesIn = networkCellData.bytesIn
            bytesOut = networkCellData.bytesOut
            durationInMillis = networkCellData.durationInMillis
            wifiSsid = networkCellData.wifiInfo?.getSsid()
            idIpRange = networkCellData.wifiInfo?.getIdIpRange() ?: 0
            timestamp = weplanDate.millis
            timezone = weplanDate.timezone
            // The qualified receiver is needed because the granularity parameter shadows the
            // property.
            this@CellData.granularity = granularity
        }
    }

    /**
     * Maps the stored int back through Network's lookup; getConnectionType does the same with
     * Connection.
     */
    override fun getNetworkType(): Network {
        return Network[networkType]
    }

    override fun getConnectionType(): Connection {
        return Connection[connectionType]
    }

    override val cellData: CellDataReadable
        get() = cellDataModel

    override val wifiInfo: WifiInfo
        get() = wifiInfoModel

    /**
     * Builds a new WeplanDate on every access from the stored millis and timezone.
     */
    override val dateTime: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    override val granularityInMinutes: Int
        get() = granularity

    private val cellTypeEnum: CellDataReadable.Type
        get() = cellTypeLazy.value

    private val wifiInfoModel: WifiInfo
        get() = wifiInfoLazy.value

    private val cellDataModel: CellDataReadable
        get() = cellDataLazy.value

    /**
     * Parses the JSON again on every call; the result is not cached.
     */
    private fun parseCellIdentity(): CellIdentity? {
        return CellDataSerializer.getCellIdentityFromJson(cellTypeEnum, cellIdentity)
    }

    private fun parseCellSignalStrength(): CellSignalStrength? {
        return CellDataSerializer.getCellSignalStrengthFromJson(cellTypeEnum, cellSignalStrength)
    }

    private fun parseUserLocation(): LocationReadable? {
        return CellDataSerializer.getLocationFromJson(cellUserLocation)
    }

    /**
     * Merges a later reading into this row. Duration and byte counts add up: for example, a stored
     * 60000 ms plus an incoming 30000 ms gives 90000 ms.
     */
    override fun updateCellData(networkCellData: NetworkCellData) {
        durationInMillis += networkCellData.durationInMillis
        bytesIn += networkCellData.bytesIn
        bytesOut += networkCellData.bytesOut

        val cellData = networkCellData.cellData

        // Identity, signal strength, network and coverage types and location are replaced only in
        // this case; otherwise the first reading's values stay. cellType and idCell are not
        // touched, and serialization here uses the incoming reading's type.
        if (cellData.needsLocationUpdate()) {
            cellIdentity = CellDataSerializer.getJsonFromCellIdentity(cellData.getType(), cellData.getIdentity())
            cellSignalStrength = CellDataSerializer.getJsonFromCellSignalStrength(cellData.getType(), cellData.getSignalStrength())
            networkType = networkCellData.getNetworkType().type
            coverageType = networkCellData.getNetworkType().coverage.type
            cellUserLocation = CellDataSerializer.getJsonFromLocation(cellData.getUserLocation())
        }

        // Always overwritten, so a reading without Wi-Fi info resets the IP range to 0.
        idIpRange = networkCellData.wifiInfo?.getIdIpRange() ?: 0
    }

    // Stored cell details are replaced when the incoming location fills a missing or invalid stored one
    private fun CellDataReadable.needsLocationUpdate(): Boolean {
        if (isLocationMissing()) return true
        return if (isStoredLocationInvalid()) true else false
    }

    /**
     * True only when no location is stored yet and the incoming reading carries one.
     */
    private fun CellDataReadable.isLocationMissing(): Boolean {
        return cellUserLocation == null && getUserLocation() != null
    }

    /**
     * True when the incoming location is valid and the stored one parses but is invalid. A stored
     * location that is null or does not parse yields false.
     */
    private fun CellDataReadable.isStoredLocationInvalid(): Boolean {
        return if (getUserLocation()?.isValid == true) {
            parseUserLocation()?.isValid?.not() ?: false

        } else false
    }

    private inner class CurrentWifiInfo : WifiInfo {
        override fun getSsid(): String {
            return wifiSsid ?: WifiSsidIdentifier.UNKNOWN_SSID
        }

        override fun getIdIpRange(): Int {
            return idIpRange
        }
    }

    /**
     * Read-only view backed by this row's fields. The identity, signal strength and location
     * getters each decode JSON again on every call.
     */
    private inner class CurrentCellData : CellDataReadable {

        override fun getCellId(): Int {
            return idCell
        }

        override fun getType(): CellDataReadable.Type {
            return cellTypeEnum
        }

        override fun getSignalStrength(): CellSignalStrength? {
            return parseCellSignalStrength()
        }

        override fun getIdentity(): CellIdentity? {
            return parseCellIdentity()
        }

        override fun getUserLocation(): LocationReadable? {
            return parseUserLocation()
        }
    }
}

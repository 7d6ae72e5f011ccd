/*
 * Maps one row of the app_cell_traffic table, which holds the traffic of one app measured on one
 * cell, and exposes it through AppCellTrafficReadable. A record is filled by one of two invoke
 * overloads: one copies another readable record, the other builds one from a cell snapshot, a
 * date, an app usage and byte counts. Both return this same instance, so a call can be chained
 * straight into a save. Types such as cell, network and connection are stored as integer codes and
 * turned back into types on each read, and the cell identity is stored as JSON tied to the cell
 * type. update then adds more bytes and duration to a record that already exists.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function7

/**
 * ORMLite maps each annotated field to a column, using the names in the nested Field object.
 */
@DatabaseTable(tableName = "app_cell_traffic")
internal class AppCellTraffic: AppCellTrafficReadable,
    Function1<AppCellTrafficReadable, AppCellTraffic>,
    Function7<Int,
        NetworkCellData,
        WeplanDate,
        AppUsageReadable,
        Long,
        Long,
        Int,
        AppCellTraffic> {

    /**
     * With generatedId the database assigns the key on insert when id is still 0.
     * allowGeneratedIdInsert also lets an object that already has an id be inserted with that id
     * kept.
     */
    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
    var id: Int = 0

    /**
     * Setters are private, so outside ORMLite's reflection only the invoke overloads and update
     * change these values.
     */
    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0
        private set

    @DatabaseField(columnName = Field.APP_UID)
    override var appUid: Int = 0
        private set

    @DatabaseField(columnName = Field.APP_PACKAGE)
    override var appPackage: String? = null
        private set

    @DatabaseField(columnName = Field.APP_NAME)
    override var appName: String? = null
        private set

    @DatabaseField(columnName = Field.BYTES_IN)
    override var bytesIn: Long = 0
        private set

    @DatabaseField(columnName = Field.BYTES_OUT)
    override var bytesOut: Long = 0
        private set

    @DatabaseField(columnName = Field.CELL_ID)
    override var cellId: Int = 0
        private set

    /**
     * Holds the CellDataReadable.Type value code. cellType and the decoding of cellIdentity both
     * depend on it.
     */
    @DatabaseField(columnName = Field.CELL_TYPE)
    private var cellTypeValue: Int = 0

    /**
     * This JSON is written for the type in cellTypeValue and read back under that same type.
     * Changing cellTypeValue without rewriting this JSON would decode it under the wrong type.
     */
    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentityJson: String? = null

    /**
     * Resolved from cellTypeValue on every read, so cellType and cellIdentity follow the stored
     * column.
     */
    private val cellTypeEnum: CellDataReadable.Type
        get() = CellDataReadable.Type.get(cellTypeValue)

    override val cellType: CellDataReadable.Type
        get() = cellTypeEnum

    /**
     * The JSON is parsed again on every access, so callers that read it often should keep the
     * result.
     */
    override val cellIdentity: CellIdentity?
        get() = CellDataSerializer.getCellIdentityFromJson(cellTypeEnum, cellIdentityJson)

    @DatabaseField(columnName = Field.NETWORK_TYPE)
    private var networkTypeValue: Int = 0

    override val networkType: Network
        get() = Network.get(networkTypeValue)

    @DatabaseField(columnName = Field.COVERAGE_TYPE)
    private var coverageType: Int = 0

    @DatabaseField(columnName = Field.CONNECTION_TYPE)
    private var connectionTypeValue: Int = 0

    override val connectionType: Connection
        get() = Connection.get(connectionTypeValue)

    @DatabaseField(columnName = Field.DURATION)
    override var duration: Long = 0
        private set

    @DatabaseField(columnName = Field.GRANULARITY)
    override var granularity: Int = 0
        private set

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timeZone: String? = null

    /**
     * Rebuilt from the stored epoch millis and the timezone string that invoke saved with
     * toString().
     */
    override val dateTime: WeplanDate
        get() = WeplanDate(timestamp, timeZone)

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var relationLinePlanId: Int = 0
        private set

    /**
     * Copies every stored value from another readable record onto this instance. id is not copied,
     * so a new instance keeps 0 and gets a generated key on insert.
     */
    override fun invoke(appCellTraffic: AppCellTrafficReadable): AppCellTraffic = apply {
        relationLinePlanId = appCellTraffic.relationLinePlanId
        appUid = appCellTraffic.appUid
        appPackage = appCellTraffic.appPackage
        appName = appCellTraffic.appName
        cellId = appCellTraffic.cellId
        cellTypeValue = appCellTraffic.cellType.value
        // Must come after cellTypeValue is set: cellTypeEnum is read here and resolves that
        // type from the column.
        cellIdentityJson = CellDataSerializer.getJsonFromCellIdentity(cellTypeEnum, appCellTraffic.cellIdentity)
        idIpRange = appCellTraffic.idIpRange
        bytesIn = appCellTraffic.bytesIn
        bytesOut = appCellTraffic.bytesOut
        networkTypeValue = appCellTraffic.networkType.type
        coverageType = appCellTraffic.networkType.coverage.type
        connectionTypeValue = appCellTraffic.connectionType.type
        duration = appCellTraffic.duration
        granularity = appCellTraffic.granularity
        timestamp = appCellTraffic.dateTime.millis
        timeZone = appCellTraffic.dateTime.timeZone.toString()
    }

    /**
     * Adds to the totals instead of replacing them. For example, bytesIn 1000 updated with 250
     * becomes 1250, and the same holds for bytesOut and duration.
     */
    fun update(bytesIn: Long, bytesOut: Long, duration: Long) {
        this.bytesIn += bytesIn
        this.bytesOut += bytesOut
        this.duration += duration
    }

    /**
     * Builds a record from a live cell snapshot. Bytes and granularity come from the parameters,
     * but duration comes from cell.durationInMillis.
     */
    override fun invoke(
        idRelationLinePlan: Int,
        cell: NetworkCellData,
        datetime: WeplanDate,
        appUsage: AppUsageReadable,
        bytesIn: Long,
        bytesOut: Long,
        granularity: Int
    ): AppCellTraffic = apply {
        relationLinePlanId = idRelationLinePlan
        appUid = appUsage.uid
        appPackage = appUsage.packageName
        appName = appUsage.appName
        cellId = cell.cellData.cellId
        cellTypeValue = cell.cellData.type.value
        cellIdentityJson = CellDataSerializer.getJsonFromCellIdentity(cellTypeEnum, cell.cellData.identity)
        // When the snapshot has no wifiInfo, idIpRange is stored as 0, the same as the field's
        // default.
        idIpRange = cell.wifiInfo?.idIpRange ?: 0
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        networkTypeValue = cell.networkType.type
        coverageType = cell.networkType.coverage.type
        this.connectionTypeValue = cell.connectionType.type
        this.duration = cell.durationInMillis
        this.granularity = granularity
        timestamp = datetime.millis
        timeZone = datetime.timeZone.toString()
    }

    /**
     * Column names used by the annotations above. Changing a value here changes which column the
     * mapping expects, so existing tables would no longer line up.
     */
    internal object Field {
        const val ID = "_id"
        const val ID_IP_RANGE = "id_ip_range"
        const val APP_UID = "app_uid"
        const val APP_PACKAGE = "app_package"
        const val APP_NAME = "app_name"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val CELL_ID = "cell_id"
        const val CELL_TYPE = "cell_type"
        const val CELL_IDENTITY = "cell_identity"
        const val NETWORK_TYPE = "network_type"
        const val COVERAGE_TYPE = "coverage_type"
        const val CONNECTION_TYPE = "connection_type"
        const val DURATION = "duration"
        const val GRANULARITY = "granularity"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
    }
}

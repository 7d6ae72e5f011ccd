/*
 * Maps one row of the app_throughput table: an app's byte counts over a duration, together with
 * the cell, network and connection they were measured on. The invoke overload copies an
 * AppThroughputReadable and a relation line plan id into this instance and returns it. Cell data
 * is kept as JSON through a Serializer taken lazily from SerializerFactory. Network, connection
 * and date are stored as integer codes or as millis plus a timezone, and rebuilt on each read.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.user.domain.Serializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.jvm.functions.Function2

@DatabaseTable(tableName = "app_throughput")
internal class AppThroughput: AppThroughputSerializable,
    Function2<Int, AppThroughputReadable, AppThroughput> {

    /**
     * invoke never sets id, so a freshly filled instance keeps 0 until the database assigns a key
     * on insert.
     */
    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
    override var id: Int = 0
        private set

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    private var idRelationLinePlan: Int = 0

    override val relationLinePlanId: Int
        get() = idRelationLinePlan

    /**
     * Written and read with CellDataReadable::class.java as the declared type, so both directions
     * agree on the shape.
     */
    @DatabaseField(columnName = Field.CELL_DATA)
    private var cellDataJson: String? = null

    /**
     * Deserialized anew on every access rather than cached.
     */
    override val cellData: CellDataReadable?
        get() = serializer.deserialize(cellDataJson, CellDataReadable::class.java)

    /**
     * Overwrites every stored column except id and returns this instance.
     */
    override fun invoke(idRelationLinePlan: Int, app: AppThroughputReadable): AppThroughput = apply {
        this.idRelationLinePlan = idRelationLinePlan
        // This is the first use of the lazy serializer if cellData has not been read yet, so
        // SerializerFactory.provider() runs here.
        this.cellDataJson = serializer.serialize(app.cellData, CellDataReadable::class.java)
        this.networkValue = app.network.type
        this.connectionValue = app.connection.type
        val date = app.date
        this.timestamp = date.millis
        this.timezone = date.timezone
        this.durationMills = app.durationInMillis
        this.appName = app.appName
        this.appPackage = app.appPackage
        this.bytesIn = app.bytesIn
        this.bytesOut = app.bytesOut
        this.idIpRange = app.idIpRange
        this.hasUsageStatsPermission = app.hasUsageStatsPermission()
    }

    @DatabaseField(columnName = Field.NETWORK)
    private var networkValue: Int = 0

    override val network: Network
        get() = Network.get(networkValue)

    @DatabaseField(columnName = Field.CONNECTION)
    private var connectionValue: Int = 0

    override val connection: Connection
        get() = Connection.get(connectionValue)

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    /**
     * Rebuilt from the timestamp and timezone columns that invoke copied from app.date.
     */
    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    @DatabaseField(columnName = Field.DURATION)
    private var durationMills: Long = 0

    override val durationInMillis: Long
        get() = durationMills

    @DatabaseField(columnName = Field.APP_NAME)
    override var appName: String = ""
        private set

    @DatabaseField(columnName = Field.APP_PACKAGE)
    override var appPackage: String = ""
        private set

    @DatabaseField(columnName = Field.BYTES_IN)
    override var bytesIn: Long = 0
        private set

    @DatabaseField(columnName = Field.BYTES_OUT)
    override var bytesOut: Long = 0
        private set

    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0
        private set

    /**
     * Holds the value app.hasUsageStatsPermission() returned at copy time, not the current
     * permission state.
     */
    @DatabaseField(columnName = Field.HAS_USAGE_STATAS)
    private var hasUsageStatsPermission: Boolean = false

    override fun hasUsageStatsPermission(): Boolean = hasUsageStatsPermission

    /**
     * Created on first use and then reused by this instance for both serialize and deserialize
     * calls.
     */
    private val serializer: Serializer by lazy { SerializerFactory.provider() }

    /**
     * Column names used by the annotations above. The string values, not the constant names, are
     * what must match the table.
     */
    internal object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val CELL_DATA = "cell_data"
        const val NETWORK = "network"
        const val CONNECTION = "connection"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val DURATION = "duration"
        const val APP_NAME = "app_name"
        const val APP_PACKAGE = "app_package"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val ID_IP_RANGE = "id_ip_range"
        const val HAS_USAGE_STATAS = "has_usage_stats"
    }
}

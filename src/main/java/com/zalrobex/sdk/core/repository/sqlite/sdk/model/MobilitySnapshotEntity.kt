/*
 * Stores a mobility transition snapshot as a row of the mobility table through ORMLite and reads
 * it back as a MobilityKpi. fromMobilitySnapshot, also reachable through invoke, records the from
 * and to activity labels, the two dates, and two optional locations serialized with a shared Gson.
 * Several columns are written crosswise, for example timestamp_start receiving the end date. The
 * getters cross back the same way, so a round trip returns the original values. The Gson is built
 * once, on first use, and shared by all instances.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityKpi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellDateInfo
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.LocationSerializer
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.SimConnectionStatus
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mobility")
internal class MobilitySnapshotEntity : MobilityKpi, (Int, CellDateInfo) -> MobilitySnapshotEntity {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var _id: Int = 0
    @DatabaseField(columnName = "id_rlp")
    private var _idRelationLinePlan: Int = 0
    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: String? = null
    @DatabaseField(columnName = "mobility_to")
    private var mobilityStatusTo: String? = null
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0
    @DatabaseField(columnName = "timestamp_end")
    private var timestampEnd: Long = 0
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    @DatabaseField(columnName = "date_start")
    private var dateStart: String? = null
    @DatabaseField(columnName = "date_end")
    private var dateEnd: String? = null
    @DatabaseField(columnName = "location_end")
    private var locationEnd: String? = null
    @DatabaseField(columnName = "location_start")
    private var locationStart: String? = null
    @DatabaseField(columnName = "data_sim_connection_status")
    private var _dataSimConnectionStatus: String? = null
    @DatabaseField(columnName = "sdk_version")
    private var _sdkVersion: Int = 252
    @DatabaseField(columnName = "sdk_version_name")
    private var _sdkVersionName: String = "2.7.11-weplan-pro"

    val id: Int
        get() = _id
    override fun getSdkVersion(): Int
        = _sdkVersion
    override fun getSdkVersionName(): String
        = _sdkVersionName
    override fun getSimConnectionStatus(): SimConnectionStatus
        = _dataSimConnectionStatus?.let { SimConnectionStatus.serializer.fromJson(it) } ?: SimConnectionStatus.EmptySimConnectionStatus

    /**
     * Reads timestamp_end, which fromMobilitySnapshot fills from startDate, so this returns the
     * original start date.
     */
    override fun getStartDate(): WeplanDate
        = WeplanDate(timestampEnd, timezone)

    /**
     * Reads timestamp_start, which holds the snapshot's endDate.
     */
    override fun getEndDate(): WeplanDate
        = WeplanDate(timestampStart, timezone)
    /**
     * Returns the id_rlp value passed in as idRelationLinePlan.
     */
    override fun getChannel(): Int
        = _idRelationLinePlan
    /**
     * Both activity getters fall back to DetectedActivity.UNKNOWN when their label column is null.
     */
    override fun getSignalLevel(): DetectedActivity
        = mobilityStatus?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
    override fun getLastSignalLevel(): DetectedActivity
        = mobilityStatusTo?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
    /**
     * primaryCell is stored in location_end and secondaryCell in location_start; a null column
     * returns null without touching Gson.
     */
    override fun getPrimaryCell(): LocationModel?
        = locationEnd?.let { getGson().fromJson(it, LocationModel::class.java) }
    override fun getSecondaryCell(): LocationModel?
        = locationStart?.let { getGson().fromJson(it, LocationModel::class.java) }

    constructor() : super()

    companion object {

        // Gson restricted to @Expose fields, with a custom adapter for location snapshots
        private val gsonLazy = lazy {
            // The type hierarchy adapter makes LocationSerializer handle LocationModel subclasses
            // as well.
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(LocationModel::class.java, LocationSerializer())
                .create()
        }

        // The first call builds the Gson through the lazy delegate, and later calls reuse it.
        fun getGson(): Gson = gsonLazy.value
    }

    /**
     * Fills every mapped column except the id and version fields and returns this same instance.
     */
    fun fromMobilitySnapshot(idRelationLinePlan: Int, mobilitySnapshot: CellDateInfo): MobilitySnapshotEntity {
        this._idRelationLinePlan = idRelationLinePlan
        this.mobilityStatusTo = mobilitySnapshot.lastSignalLevel.getLabel()
        this.mobilityStatus = mobilitySnapshot.signalLevel.getLabel()
        // For example, a startDate of 1000 and an endDate of 5000 store 5000 in timestamp_start
        // and 1000 in timestamp_end, and getStartDate then gives 1000 back.
        this.timestampStart = mobilitySnapshot.endDate.millis
        this.timestampEnd = mobilitySnapshot.startDate.millis
        // The endDate's timezone is the only one stored, and both date getters apply it.
        this.timezone = mobilitySnapshot.endDate.toLocalDate().timezone
        // dateStart is the formatted endDate and dateEnd is the formatted startDate, following the
        // same crossing as the timestamps.
        this.dateStart = WeplanDateUtils.formatDateTime(mobilitySnapshot.endDate)
        this.dateEnd = WeplanDateUtils.formatDateTime(mobilitySnapshot.startDate)
        // A null location leaves its column at its current value, which is null on a fresh
        // instance.
        mobilitySnapshot.secondaryCell?.let { cell ->
            this.locationStart = getGson().toJson(cell, LocationModel::class.java)
        }
        mobilitySnapshot.primaryCell?.let { cell ->
            this.locationEnd = getGson().toJson(cell, LocationModel::class.java)
        }
        // Stored as JSON; getSimConnectionStatus falls back to EmptySimConnectionStatus when this
        // column is null.
        this._dataSimConnectionStatus = mobilitySnapshot.getSimConnectionStatus().toJsonString()
        return this
    }

    /**
     * Lets an instance act as an (Int, CellDateInfo) -> MobilitySnapshotEntity function.
     */
    override fun invoke(idRelationLinePlan: Int, mobilitySnapshot: CellDateInfo): MobilitySnapshotEntity {
        return fromMobilitySnapshot(idRelationLinePlan, mobilitySnapshot)
    }
}

/*
 * Stores aggregated screen usage for one time bucket as a row of the screen_usage table.
 * initialize, also reached by invoking the instance, stamps the bucket start, granularity,
 * activity and SIM status, and seeds the launch count and the duration from the first record.
 * After that, the interface setters accumulate into the same row. Launches and total duration are
 * added to, while the min and max session columns are replaced outright, so callers must pass
 * values they have already compared.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.DataUsageRecord
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.ScreenUpdater
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "screen_usage")
internal class ScreenUsageEntity: ScreenUpdater, (Int, WeplanDate, DataUsageRecord, Int) -> ScreenUsageEntity {

    /**
     * Returns the id_rlp value.
     */
    override fun getCount(): Int = idRelationLinePlan

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    fun getId() = id

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlan: Int = 0

    /**
     * Bucket length, 60 unless initialize or the stored row sets another value; getDays exposes
     * it.
     */
    @DatabaseField(columnName = "granularity")
    private var granularity: Int = 60
    override fun getDays(): Int = granularity

    @DatabaseField(columnName = "date")
    private var date: String? = null

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    @DatabaseField(columnName = "launches")
    private var launches: Int = 0
    override fun getSessionCount(): Int = launches

    @DatabaseField(columnName = "total_duration")
    private var totalDuration: Long = 0
    override fun getTotalDuration(): Long = totalDuration

    @DatabaseField(columnName = "session_min")
    private var sessionMin: Long = 0
    /**
     * getBytesIn reads the session_min column.
     */
    override fun getBytesIn(): Long = sessionMin

    /**
     * Replaces session_min without comparing it to the current value.
     */
    override fun setLongValue(long: Long) {
        sessionMin = long
    }

    @DatabaseField(columnName = "session_max")

    private var sessionMax: Long = 0
    /**
     * getBytesOut reads session_max, and setStartTime below replaces it without any comparison.
     */
    override fun getBytesOut(): Long = sessionMax

    override fun setStartTime(long: Long) {
        sessionMax = long
    }

    @DatabaseField(columnName = "mobility")
    private var mobilityStatus: String? = null

    override fun getActivity(): DetectedActivity =
        mobilityStatus?.let {
            DetectedActivity.fromLabel(it)
        } ?: DetectedActivity.UNKNOWN

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    override fun getSimConnectionStatus(): SimConnectionStatus = dataSimConnectionStatus?.let {
        SimConnectionStatus.deserialize(it)
    } ?: SimConnectionStatus.EmptySimConnectionStatus

    override fun getStartDate(): WeplanDate = WeplanDate(timestampStart, timezone)

    /**
     * Adds to launches rather than setting it, so 3 launches plus 2 gives 5.
     */
    override fun setIntValue(int: Int) {
        launches += int
    }

    /**
     * Adds to the running duration, so 120 plus 30 gives 150.
     */
    override fun setEndTime(long: Long) {
        totalDuration += long
    }

    /**
     * Overwrites every column except the id and the version fields, then returns this for chaining
     * into a save.
     */
    fun initialize(
        idRelationLinePlan: Int,
        date: WeplanDate,
        initialData: DataUsageRecord,
        granularity: Int
    ): ScreenUsageEntity {
        this.idRelationLinePlan = idRelationLinePlan
        this.granularity = granularity
        timestampStart = date.millis
        timezone = date.toLocalDate().timezone
        // Stored as formatted date-time text, while getStartDate rebuilds the date from
        // timestampStart and timezone.
        this.date = WeplanDateUtils.formatDateTime(date)

        dataSimConnectionStatus = initialData.getSimConnectionStatus().toJsonString()
        mobilityStatus = initialData.getActivity().getLabel()
        launches = initialData.getCount()
        // One record seeds all three duration columns with the same value, so a bucket whose first
        // record is 40 starts with total, min and max all at 40.
        totalDuration = initialData.totalDuration
        sessionMin = initialData.totalDuration
        sessionMax = initialData.totalDuration
        return this
    }

    override fun getSdkVersionName(): String = sdkVersionName

    override fun invoke(
        idRelationLinePlan: Int,
        date: WeplanDate,
        initialData: DataUsageRecord,
        granularity: Int
    ): ScreenUsageEntity = initialize(idRelationLinePlan, date, initialData, granularity)

    /**
     * New rows get these defaults, and loaded rows keep what was stored.
     */
    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion: Int = 252
    override fun getSdkVersion(): Int = sdkVersion

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName: String = "2.7.11-weplan-pro"
}

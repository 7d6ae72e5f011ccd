/*
 * Stores one mobility session as a row of the wifi_group table through ORMLite and reads it back
 * as an ExtendedMobilitySession. fromLocationGroup, also reachable through invoke, stores the
 * session's dates as epoch millis with one shared timezone. It writes the Wi-Fi scan samples and
 * location snapshot as JSON, and puts the counters and speed figures into columns whose names
 * differ from the values they hold. Each getter reads back exactly one column that
 * fromLocationGroup wrote. ORMLite builds instances with the no-argument constructor.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.ExtendedMobilitySession
import com.zalrobex.weplansdk.LocationModel
import com.zalrobex.weplansdk.MobilitySession
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiScanData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Each invocation refills this same instance, so every row needs a fresh instance.
 */
@DatabaseTable(tableName = "wifi_group")
internal class LocationGroupEntity : ExtendedMobilitySession, (Int, MobilitySession) -> LocationGroupEntity {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var _id: Int = 0
    /**
     * Text form of the local date of the session's lastUpdateDate.
     */
    @DatabaseField(columnName = "date")
    private var _date: String? = null
    @DatabaseField(columnName = "id_rlp")
    private var _idRelationLinePlan: Int = 0

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0
    @DatabaseField(columnName = "timestamp_sample")
    private var timestampSample: Long = 0
    @DatabaseField(columnName = "timestamp_end")
    private var timestampEnd: Long = 0
    /**
     * One timezone, taken from lastUpdateDate, is paired with the start, sample and end millis by
     * all three date getters.
     */
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    @DatabaseField(columnName = "duration")
    private var duration: Long = 0
    @DatabaseField(columnName = "scan_wifi_data")
    private var scanWifiListRaw: String? = null
    @DatabaseField(columnName = "location")
    private var locationRaw: String? = null
    /**
     * Written from granularity and returned by both getSampleCount and getGranularity.
     */
    @DatabaseField(columnName = "event_count")
    private var count: Int = 0
    /**
     * Holds the session's launches count despite the column name.
     */
    @DatabaseField(columnName = "limit")
    private var limitDistance: Int = 0
    /**
     * min_distance holds averageSpeed and max_distance holds speedStdDev, which getAverageSpeed
     * and getSpeedStdDev read back.
     */
    @DatabaseField(columnName = "min_distance")
    private var minDistanceRaw: Float = 0f
    @DatabaseField(columnName = "max_distance")
    private var maxDistanceRaw: Float = 0f
    /**
     * Mobility is stored as its DetectedActivity label rather than its code.
     */
    @DatabaseField(columnName = "mobility")
    private var mobilityRaw: String? = null
    @DatabaseField(columnName = "data_sim_connection_status")
    private var _dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var _sdkVersion: Int = 252
    @DatabaseField(columnName = "sdk_version_name")
    private var _sdkVersionName: String = "2.7.11-weplan-pro"

    constructor() : super()

    override fun getId(): Int
        = _id
    override fun getSdkVersion(): Int
        = _sdkVersion
    override fun getSdkVersionName(): String
        = _sdkVersionName
    /**
     * Returns the id_rlp value that fromLocationGroup received as idRelationLinePlan.
     */
    override fun getGranularityLevel(): Int
        = _idRelationLinePlan
    override fun getSampleCount(): Int
        = count
    override fun getGranularity(): Int
        = count
    override fun getDurationMillis(): Long
        = duration
    override fun getLaunches(): Int
        = limitDistance
    override fun getAverageSpeed(): Float
        = minDistanceRaw
    override fun getSpeedStdDev(): Float
        = maxDistanceRaw
    /**
     * A null column yields DetectedActivity.UNKNOWN.
     */
    override fun getMobility(): DetectedActivity
        = mobilityRaw?.let { DetectedActivity.fromLabel(it) } ?: DetectedActivity.UNKNOWN
    /**
     * with(WifiScanData) brings the fromJson extension on the nullable raw string into scope.
     */
    override fun getSamples(): List<WifiScanData>
        = with(WifiScanData) { scanWifiListRaw.fromJson() }
    /**
     * The !! throws NullPointerException if toLocation yields null.
     */
    override fun getSnapshot(): LocationModel
        = LocationModel.run { locationRaw.toLocation() }!!
    override fun getSimConnectionStatus(): SimConnectionStatus
        = _dataSimConnectionStatus?.let { SimConnectionStatus.serializer.fromJson(it) } ?: SimConnectionStatus.EmptySimConnectionStatus
    override fun getStartDate(): WeplanDate
        = WeplanDate(timestampStart, timezone)
    override fun getLastUpdateDate(): WeplanDate
        = WeplanDate(timestampSample, timezone)
    override fun getEndDate(): WeplanDate
        = WeplanDate(timestampEnd, timezone)


    /**
     * Copies every session value except the id and version fields and returns this instance for
     * insertion.
     */
    fun fromLocationGroup(idRelationLinePlan: Int, locationGroup: MobilitySession) : LocationGroupEntity {
        this._idRelationLinePlan = idRelationLinePlan
        // Both _date and timezone are derived from lastUpdateDate, not from startDate.
        this._date = locationGroup.lastUpdateDate.toLocalDate().toString()
        this.timestampStart = locationGroup.startDate.millis
        this.timestampSample = locationGroup.lastUpdateDate.millis
        this.timestampEnd = locationGroup.endDate.millis
        this.timezone = locationGroup.lastUpdateDate.toLocalDate().timezone
        this.duration = locationGroup.durationMillis
        // The whole sample list becomes one JSON string that getSamples parses back.
        this.scanWifiListRaw = WifiScanData.toJson(locationGroup.samples)
        this.locationRaw = locationGroup.snapshot.toJsonString()
        this.count = locationGroup.granularity
        this.limitDistance = locationGroup.launches
        this.minDistanceRaw = locationGroup.averageSpeed
        this.maxDistanceRaw = locationGroup.speedStdDev
        this.mobilityRaw = locationGroup.mobility.getLabel()
        this._dataSimConnectionStatus = locationGroup.getSimConnectionStatus().toJsonString()

        return this
    }

    override fun invoke(idRelationLinePlan: Int, locationGroup: MobilitySession): LocationGroupEntity {
        return fromLocationGroup(idRelationLinePlan, locationGroup)
    }
}

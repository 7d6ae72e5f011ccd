/*
 * Accumulates battery readings for one plan period into a row of the battery_status table.
 * setDateInfo, also reachable through invoke, stamps the period keys and date. onBatteryEvent then
 * merges each CellSnapshot into running minimum and maximum levels, summed state durations, the
 * latest end level and the latest cell and SIM JSON. The overridden getters read these columns
 * back and decode the JSON on each call.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BatteryStatusRepository
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.JsonEvent
import com.zalrobex.weplansdk.PlanCellSnapshot
import com.zalrobex.weplansdk.SimConnectionStatus
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max
import kotlin.math.min

/**
 * ORMLite fills the annotated private fields of the instances it loads, so the initial values
 * below apply only to rows built in code before their first save.
 */
@DatabaseTable(tableName = "battery_status")
internal class BatteryStatusEntity : PlanCellSnapshot, BatteryStatusRepository.BatteryStatusNotifier,
    Function3<WeplanDate, Int, Int, BatteryStatusEntity> {

    @DatabaseField(
        columnName = "sdk_version"
    )
    private var sdkVersion: Int = 252

    @DatabaseField(
        columnName = "sdk_version_name"
    )
    private var sdkVersionName: String = "2.7.11-sample-pro"

    @DatabaseField(
        columnName = "id_rlp"
    )
    private var relationLinePlanId: Int = 0

    @DatabaseField(
        columnName = "granularity"
    )
    private var granularity: Int = 0

    @DatabaseField(
        columnName = "timestamp"
    )
    private var timestamp: Long = 0L

    @DatabaseField(
        columnName = "date"
    )
    /**
     * setDateInfo writes the formatted local date here and it is only stored; getDate rebuilds the
     * date from timestamp and timeZone instead.
     */
    private var date: String? = null

    @DatabaseField(
        columnName = "timezone"
    )
    private var timeZone: String? = null

    @DatabaseField(
        columnName = "charging_time"
    )
    /**
     * The four time columns are running sums: onBatteryEvent adds each event's value, and the
     * interface getters return the totals, e.g. getStartTimestamp yields the summed charging time.
     */
    private var chargingTime: Long = 0L

    override fun getStartTimestamp(): Long = chargingTime

    @DatabaseField(
        columnName = "discharging_time"
    )
    private var dischargingTime: Long = 0L
    override fun getElapsedTime(): Long = dischargingTime

    @DatabaseField(
        columnName = "full_time"
    )
    private var fullTime: Long = 0L
    override fun getEndTimestamp(): Long = fullTime

    @DatabaseField(
        columnName = "not_charging_time"
    )
    private var notChargingTime: Long = 0L
    override fun getDurationMillis(): Long = notChargingTime

    @DatabaseField(
        columnName = "battery_start"
    )
    private var batteryStart: Int = 0
    override fun getSubscriptionIndex(): Int = batteryStart

    @DatabaseField(
        columnName = "battery_end"
    )
    private var batteryEnd: Int = 0
    override fun getSimSlotIndex(): Int = batteryEnd //Bateria fin

    @DatabaseField(
        columnName = "min_battery"
    )
    /**
     * Starts at 100 so the first event's value wins in min(); a first reading of 80 gives min(100,
     * 80) = 80.
     */
    private var minBattery: Int = 100
    override fun getConnectionCount(): Int = minBattery //min bateria

    @DatabaseField(
        columnName = "max_battery"
    )
    private var maxBattery: Int = 0
    override fun getSlotIndex(): Int = maxBattery //Max bateria

    @DatabaseField(
        columnName = "cell_charging"
    )
    private var cellCharging: String? = null
    /**
     * Each call parses the stored JSON again; nothing is cached.
     */
    override fun getTertiaryCell(): JsonEvent? {
        return JsonEvent.fromJson(cellCharging)
    }

    @DatabaseField(
        columnName = "cell_full"
    )
    private var cellFull: String? = null
    override fun getSecondaryCell(): JsonEvent? {
        return JsonEvent.fromJson(cellFull)
    }

    @DatabaseField(
        columnName = "cell_discharging"
    )
    private var cellDischarging: String? = null
    override fun getPrimaryCell(): JsonEvent? {
        return JsonEvent.fromJson(cellDischarging)
    }

    @DatabaseField(
        columnName = "cell_not_charging"
    )
    private var cellNotCharging: String? = null
    override fun getNeighborCell(): JsonEvent? {
        return JsonEvent.fromJson(cellNotCharging)
    }

    @DatabaseField(
        columnName = "data_sim_connection_status"
    )
    private var dataSimConnectionStatus: String? = null
    /**
     * A null column yields EmptySimConnectionStatus, so this getter never returns null.
     */
    override fun getSimConnectionStatus(): SimConnectionStatus {
        return dataSimConnectionStatus?.let {
            SimConnectionStatus.serializer.fromJson(it)
        } ?: SimConnectionStatus.EmptySimConnectionStatus
    }

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0
    val idDb get() = id
    /**
     * True until ORMLite assigns the generated _id on insert; onBatteryEvent uses it to tell an
     * unsaved row from a saved one.
     */
    private val isNew get() = id == 0

    override fun getDate(): WeplanDate = WeplanDate(timestamp, timeZone)

    override fun getRelationLinePlanId(): Int = relationLinePlanId

    override fun getSdkVersionName(): String = sdkVersionName

    override fun getPlanId(): Int = granularity

    override fun getSdkVersion(): Int = sdkVersion

    /**
     * Sets only the period keys and date columns and returns this for chaining; accumulated
     * battery values are left as they are.
     */
    fun setDateInfo(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatusEntity {
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        this.date = WeplanDateUtils.formatDateTime(date.toLocalDate())

        return this
    }

    // Lets the entity act as its own initializer function
    override fun invoke(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatusEntity =
        setDateInfo(date, relationLinePlanId, granularity)

    /**
     * Folds one battery event into the row: the extremes and time sums grow, while the end level
     * and cell data take the latest values.
     */
    override fun onBatteryEvent(batteryStatus: CellSnapshot) {
        minBattery = min(minBattery, batteryStatus.connectionCount)
        maxBattery = max(maxBattery, batteryStatus.getSlotIndex())
        chargingTime += batteryStatus.startTimestamp
        fullTime += batteryStatus.endTimestamp
        dischargingTime += batteryStatus.elapsedTime
        notChargingTime += batteryStatus.getDurationMillis()
        batteryEnd = batteryStatus.simSlotIndex
        // Every event overwrites the start level while the row is unsaved, so it holds the value
        // from the latest event before the first save; after that it stays fixed.
        if (isNew) {
            batteryStart = batteryStatus.subscriptionIndex
        }
        // A cell column is replaced only when the event has that cell and it serializes to a
        // non-null string, so earlier cell data survives events that lack it.
        batteryStatus.tertiaryCell?.toJsonString()?.run { cellCharging = this }
        batteryStatus.secondaryCell?.toJsonString()?.run { cellFull = this }
        batteryStatus.primaryCell?.toJsonString()?.run { cellDischarging = this }
        batteryStatus.neighborCell?.toJsonString()?.run { cellNotCharging = this }
        // Unlike the cells, SIM status is overwritten on every event.
        dataSimConnectionStatus = batteryStatus.getSimConnectionStatus().toJsonString()
    }

    internal object Singleton

}

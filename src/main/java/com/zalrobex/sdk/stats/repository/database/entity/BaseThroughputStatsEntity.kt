/*
 * Holds the columns shared by every throughput stat table: connection, coverage, duration,
 * consumption, type, mobility, session statistics, a readable throughput string and the wifi and
 * cell availability flags. bind first calls init with the source's date, then copies each field
 * across. The getters expose the same columns back as a ThroughputStat, so a loaded row can be
 * used wherever the domain type is expected. Subclasses such as the app entity extend bind with
 * their own columns.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType

internal abstract class BaseThroughputStatsEntity<DATA : ThroughputStat> : BaseEntity<DATA>(), ThroughputStat {

    object Field {
        const val THROUGHPUT_READABLE = "throughput"
        const val CONNECTION = "connection"
        const val COVERAGE = "coverage"
        const val DURATION = "duration_millis"
        const val CONSUMPTION = "consumption_bytes"
        const val TYPE = "type"
        const val MOBILITY = "mobility"
        const val SESSION_STATS = "session_stats"
        const val WIFI_AVAILABLE = "wifi_available"
        const val CELL_AVAILABLE = "cell_available"
    }

    /**
     * Filled in bind from throughputReadable and stored in the throughput column. No getter in
     * this class reads it back.
     */
    @ColumnInfo(name = Field.THROUGHPUT_READABLE)
    var localThroughput: String? = null

    @ColumnInfo(name = Field.CONNECTION)
    var localConnection: ConnectionStat = ConnectionStat.UNKNOWN

    @ColumnInfo(name = Field.COVERAGE)
    var localCoverage: CoverageStat = CoverageStat.COVERAGE_UNKNOWN

    /**
     * The default is a zero-length duration, and the consumption below defaults to zero bytes
     * until bind overwrites them.
     */
    @ColumnInfo(name = Field.DURATION)
    var localDuration: TimeDuration = TimeDuration.get(0)

    @ColumnInfo(name = Field.CONSUMPTION)
    var localConsumption: DataConsumption = DataConsumption.get(0)

    @ColumnInfo(name = Field.TYPE)
    var localType: ThroughputType = ThroughputType.Unknown

    @ColumnInfo(name = Field.MOBILITY)
    var localMobility: MobilityStat = MobilityStat.UNKNOWN

    /**
     * This stays null on a new instance until bind assigns it.
     */
    @ColumnInfo(name = Field.SESSION_STATS)
    var localStats: ThroughputSessionStatisticsStat? = null

    @ColumnInfo(name = Field.WIFI_AVAILABLE)
    var localWifiAvailable: Boolean = false

    @ColumnInfo(name = Field.CELL_AVAILABLE)
    var localCellAvailable: Boolean = false

    override val connection: ConnectionStat get() {
        return localConnection
    }

    override val coverage: CoverageStat get() {
        return localCoverage
    }

    override val duration: TimeDuration get() {
        return localDuration
    }

    override val dataConsumption: DataConsumption get() {
        return localConsumption
    }

    override val mobility: MobilityStat get() {
        return localMobility
    }

    /**
     * The double-bang cast means reading sessionStats throws a NullPointerException unless bind
     * has run or the loaded row has a session_stats value.
     */
    override val sessionStats: ThroughputSessionStatisticsStat get() {
        return localStats!!
    }

    override val type: ThroughputType get() {
        return localType
    }

    override val isCellDataAvailable: Boolean get() {
        return localCellAvailable
    }

    override val isWifiDataAvailable: Boolean get() {
        return localWifiAvailable
    }

    /**
     * init must come first. It stamps the creation and update dates with the current time and sets
     * the stat date from data.date. The remaining assignments copy the source field by field.
     */
    override fun bind(data: DATA) {
        init(data.date)

        localConnection = data.connection
        localCoverage = data.coverage
        localDuration = data.duration
        localConsumption = data.dataConsumption
        localType = data.type
        localThroughput = data.throughputReadable
        localMobility = data.mobility
        localStats = data.sessionStats
        localWifiAvailable = data.isWifiDataAvailable
        localCellAvailable = data.isCellDataAvailable
    }
}

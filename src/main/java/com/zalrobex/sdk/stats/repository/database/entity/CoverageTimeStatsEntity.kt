/*
 * Stores how long the device spent in one combination of coverage, call status and NR state as a
 * row of the coverage_time table, and lets that duration grow in place. The duration is kept
 * twice, as a TimeDuration and as its toComplexReadableTime text. bind and addDuration both write
 * the two values together, so they stay consistent only when changes go through these methods.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.repository.coverage.model.UpdatableCoverageTimeStat

@Entity(tableName = "coverage_time")
@Suppress("PropertyName")
internal class CoverageTimeStatsEntity : BaseEntity<CoverageTimeStat>(), UpdatableCoverageTimeStat {

    /**
     * DURATION names the duration_millis column while DURATION_READABLE names the duration column,
     * so the constant names and the column names do not line up.
     */
    object Field {
        const val COVERAGE = "coverage"
        const val DURATION = "duration_millis"
        const val DURATION_READABLE = "duration"
        const val CALL_STATUS = "call_status"
        const val NR_STATE = "nr_state"
    }

    @ColumnInfo(name = Field.DURATION_READABLE)
    var localDurationReadable: String? = null

    @ColumnInfo(name = Field.COVERAGE)
    var localCoverage: CoverageStat = CoverageStat.COVERAGE_UNKNOWN

    @ColumnInfo(name = Field.DURATION)
    var localDuration: TimeDuration = TimeDuration.get(0)

    @ColumnInfo(name = Field.CALL_STATUS)
    var localCallStatus: CallStatusStat = CallStatusStat.Unknown

    @ColumnInfo(name = Field.NR_STATE)
    var localNrState: NrStateStat = NrStateStat.None

    /**
     * Builds a new TimeDuration from the summed millis; for example, 1500 stored plus 2500 added
     * gives 4000. It then regenerates the text column to match and finally calls
     * refreshUpdateInfo.
     */
    override fun addDuration(duration: TimeDuration) {
        this.localDuration = TimeDuration.get(localDuration.millis + duration.millis)
        this.localDurationReadable = localDuration.toComplexReadableTime()
        refreshUpdateInfo()
    }

    override val callStatus: CallStatusStat get() {
        return localCallStatus
    }

    override val coverage: CoverageStat get() {
        return localCoverage
    }

    override val duration: TimeDuration get() {
        return localDuration
    }

    override val nrState: NrStateStat get() {
        return localNrState
    }

    override fun bind(data: CoverageTimeStat) {
        super.init(data.date)
        localCoverage = data.coverage
        localDuration = data.duration
        localDurationReadable = data.duration.toComplexReadableTime()
        localCallStatus = data.callStatus
        localNrState = data.nrState
    }
}

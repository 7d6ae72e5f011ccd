/*
 * Room DAO for coverage_time: BaseDao writes, an inclusive timestamp-range read, and a lookup
 * keyed on timestamp, coverage, call status and NR state.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.repository.database.entity.CoverageTimeStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface CoverageTimeDao : BaseDao<CoverageTimeStatsEntity> {

    @Query("SELECT * FROM coverage_time WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<CoverageTimeStatsEntity>

    /**
     * All four columns must match exactly, and null comes back when nothing does; with no LIMIT,
     * Room returns the first row the cursor yields if several match.
     */
    @Query("SELECT * FROM coverage_time WHERE timestamp = :date AND coverage = :coverage AND call_status = :callStatus AND nr_state = :nrState")
    fun get(date: WeplanDate, coverage: CoverageStat, callStatus: CallStatusStat, nrState: NrStateStat): CoverageTimeStatsEntity?

}

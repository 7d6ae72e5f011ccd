/*
 * Contract for storing coverage-time records: create takes a plain CoverageTimeStat, get finds one
 * record by date, coverage, call status and NR state or returns null, update writes back a changed
 * record, and getData lists records between two dates.
 */
package com.zalrobex.sdk.stats.repository.coverage.datasource

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.repository.coverage.model.UpdatableCoverageTimeStat
import com.zalrobex.utils.date.WeplanDate

internal interface CoverageTimeStatDataSource<MODEL : UpdatableCoverageTimeStat> {

    fun create(coverageTime: CoverageTimeStat)

    fun update(data: MODEL)

    fun get(date: WeplanDate, coverageStat: CoverageStat, callStatus: CallStatusStat, nrStateStat: NrStateStat): MODEL?

    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

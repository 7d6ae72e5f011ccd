/*
 * Accumulates coverage time in buckets: each sample's date is parsed with the aggregation, and the
 * data source is asked for the record with that date, coverage, call status and NR state. A match
 * has the sample's duration added and is saved; otherwise a new record is created from the sample
 * with its date replaced by the parsed one. Reads pass straight through.
 */
package com.zalrobex.sdk.stats.repository.coverage

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStatRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.repository.coverage.datasource.CoverageTimeStatDataSource
import com.zalrobex.sdk.stats.repository.coverage.model.UpdatableCoverageTimeStat
import com.zalrobex.utils.date.WeplanDate

internal class DefaultCoverageTimeStatRepository<DATA : UpdatableCoverageTimeStat>(
    private val aggregation: Aggregation,
    private val dataSource: CoverageTimeStatDataSource<DATA>
) : CoverageTimeStatRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> =
        dataSource.getData(dateStart, dateEnd)

    override fun add(data: CoverageTimeStat) {
        // Every lookup and every new record uses this parsed date, not the sample's own, so
        // samples whose dates parse to the same value share one record.
        val date = aggregation.parseDate(data.date)

        dataSource.get(
            date = date,
            coverageStat = data.coverage,
            callStatus = data.callStatus,
            nrStateStat = data.nrState
        )?.let { coverageTimeStat ->
            coverageTimeStat.addDuration(data.duration)
            dataSource.update(coverageTimeStat)
        } ?: run {
            dataSource.create(FixedTimeCoverageStat(date, data))
        }
    }

    /**
     * Wraps a sample so it reports the bucket date while every other field reads through to the
     * sample; the sample's own duration becomes the new record's starting total.
     */
    private class FixedTimeCoverageStat(
        override val date: WeplanDate,
        private val coverageTimeStat: CoverageTimeStat
    ) : CoverageTimeStat {
        override val callStatus: CallStatusStat
            get() = coverageTimeStat.callStatus
        override val coverage: CoverageStat
            get() = coverageTimeStat.coverage
        override val duration: TimeDuration
            get() = coverageTimeStat.duration
        override val nrState: NrStateStat
            get() = coverageTimeStat.nrState
    }
}

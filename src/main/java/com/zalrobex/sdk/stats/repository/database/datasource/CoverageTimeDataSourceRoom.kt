/*
 * Stores coverage-time statistics in the Room stats database and lets callers find and update the
 * row for a given date and radio state. Rows are matched on date, coverage, call status and NR
 * state: get returns the matching entity or null, and update writes a modified entity back. create
 * inserts a new row built through bind and logs its coverage name and readable duration. The DAO
 * is fetched lazily on first use.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.repository.coverage.datasource.CoverageTimeStatDataSource
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.CoverageTimeDao
import com.zalrobex.sdk.stats.repository.database.entity.CoverageTimeStatsEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class CoverageTimeDataSourceRoom(context: Context): CoverageTimeStatDataSource<CoverageTimeStatsEntity> {

    private val dao: CoverageTimeDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).coverageTimeDao
    }

    override fun create(coverageTime: CoverageTimeStat) {
        val entity = CoverageTimeStatsEntity().apply {
            bind(coverageTime)
        }
        Logger.tag("STATS").info("Added CoverageTime using ${CoverageTimeDao::class.java.simpleName} -> ${entity.coverage.readableName}: ${entity.duration.toComplexReadableTime()}")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<CoverageTimeStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

    /**
     * Returns null when the DAO finds no row for this date, coverage, call status and NR state.
     */
    override fun get(
        date: WeplanDate,
        coverageStat: CoverageStat,
        callStatus: CallStatusStat,
        nrStateStat: NrStateStat
    ): CoverageTimeStatsEntity? {
        return dao.get(date, coverageStat, callStatus, nrStateStat)
    }

    override fun update(data: CoverageTimeStatsEntity) {
        dao.update(data)
    }

}

/*
 * Room DAO for cell_data: BaseDao writes plus a timestamp-range read and an exact lookup of one
 * row by timestamp, cell type, cell id, connection and network.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.repository.database.entity.CellDataStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface CellDataDao: BaseDao<CellDataStatsEntity> {

    @Query("SELECT * FROM cell_data WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<CellDataStatsEntity>

    /**
     * Every column must equal its converted argument, timestamp included; LIMIT 1 gives at most
     * one row, any one of several matches since no ORDER BY is set, and null when none match.
     */
    @Query("SELECT * FROM cell_data WHERE timestamp = :date AND cellType = :cellTypeStat AND cellId = :cellId AND connection = :connection AND network = :network LIMIT 1")
    fun get(date: WeplanDate, cellTypeStat: CellTypeStat, cellId: Long, connection: ConnectionStat, network: NetworkStat): CellDataStatsEntity?

}

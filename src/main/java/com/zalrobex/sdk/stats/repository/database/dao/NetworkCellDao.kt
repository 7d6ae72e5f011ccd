/*
 * Room DAO for network_cell rows: BaseDao writes plus a timestamp-range read whose start and end
 * bounds are both included.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.NetworkCellStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface NetworkCellDao : BaseDao<NetworkCellStatsEntity> {

    @Query("SELECT * FROM network_cell WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<NetworkCellStatsEntity>

}

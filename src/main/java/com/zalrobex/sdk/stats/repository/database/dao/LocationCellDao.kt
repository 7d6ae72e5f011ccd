/*
 * Room DAO for location_cell rows, supplying the inclusive timestamp-range query on top of the
 * BaseDao insert, update and delete.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.LocationCellStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface LocationCellDao : BaseDao<LocationCellStatsEntity> {

    @Query("SELECT * FROM location_cell WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<LocationCellStatsEntity>

}

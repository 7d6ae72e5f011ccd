/*
 * Room DAO for the ping table: BaseDao writes plus an inclusive timestamp-range read that returns
 * an empty list when nothing matches.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.PingStatEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface PingDao : BaseDao<PingStatEntity> {

    @Query("SELECT * FROM ping WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<PingStatEntity>

}

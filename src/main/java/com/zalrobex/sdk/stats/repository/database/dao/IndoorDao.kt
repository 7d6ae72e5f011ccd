/*
 * Room DAO for the indoor table: BaseDao writes plus the inclusive timestamp-range query that
 * BaseDao declares without SQL.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.IndoorStatEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface IndoorDao : BaseDao<IndoorStatEntity> {

    @Query("SELECT * FROM indoor WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<IndoorStatEntity>

}

/*
 * Room DAO for global_throughput rows: BaseDao insert, update and delete, plus range reads over
 * timestamp and over consumption_bytes.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.repository.database.entity.GlobalThroughputStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface GlobalThroughputDao : BaseDao<GlobalThroughputStatsEntity> {

    @Query("SELECT * FROM global_throughput WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<GlobalThroughputStatsEntity>

    /**
     * Both ends are inclusive: bounds converting to 0 and 1000 include rows at 0 and 1000, and a
     * min greater than max selects nothing.
     */
    @Query("SELECT * FROM global_throughput WHERE consumption_bytes BETWEEN :min AND :max")
    fun getByConsumption(min: DataConsumption, max: DataConsumption): List<GlobalThroughputStatsEntity>

}

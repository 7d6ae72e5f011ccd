/*
 * Room DAO for app_throughput rows: it inherits insert, update and delete from BaseDao and adds
 * reads by timestamp range and by consumption_bytes range.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.repository.database.entity.AppThroughputStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface AppThroughputDao : BaseDao<AppThroughputStatsEntity> {

    @Query("SELECT * FROM app_throughput WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<AppThroughputStatsEntity>

    /**
     * BETWEEN includes both bounds, so if min converts to 100 and max to 200, rows holding exactly
     * 100 or 200 come back too; min above max returns an empty list.
     */
    @Query("SELECT * FROM app_throughput WHERE consumption_bytes BETWEEN :min AND :max")
    fun getByConsumption(min: DataConsumption, max: DataConsumption): List<AppThroughputStatsEntity>

}

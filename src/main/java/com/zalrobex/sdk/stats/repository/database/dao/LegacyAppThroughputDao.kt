/*
 * Room DAO for legacy_app_throughput, shaped like the app throughput DAO: BaseDao writes, a
 * timestamp-range read and a consumption_bytes range read on this separate table.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.repository.database.entity.LegacyAppThroughputStatsEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface LegacyAppThroughputDao : BaseDao<LegacyAppThroughputStatsEntity> {

    @Query("SELECT * FROM legacy_app_throughput WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<LegacyAppThroughputStatsEntity>

    /**
     * BETWEEN keeps rows equal to either bound, so bounds converting to 50 and 50 return only rows
     * of exactly 50; reversed bounds return an empty list.
     */
    @Query("SELECT * FROM legacy_app_throughput WHERE consumption_bytes BETWEEN :min AND :max")
    fun getByConsumption(min: DataConsumption, max: DataConsumption): List<LegacyAppThroughputStatsEntity>

}

/*
 * Room DAO for sdk_life rows, adding the timestamp-range query BaseDao declares; both interval
 * bounds are inclusive.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.SdkLifeStatEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface SdkLifeDao : BaseDao<SdkLifeStatEntity> {

    @Query("SELECT * FROM sdk_life WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<SdkLifeStatEntity>

}

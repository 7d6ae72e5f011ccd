/*
 * Room DAO for the call table, adding only the timestamp-range query BaseDao leaves abstract;
 * BETWEEN matches rows on either bound too.
 */
package com.zalrobex.sdk.stats.repository.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.zalrobex.sdk.stats.repository.database.entity.CallStatEntity
import com.zalrobex.utils.date.WeplanDate

@Dao
internal interface CallDao : BaseDao<CallStatEntity> {

    @Query("SELECT * FROM call WHERE timestamp BETWEEN :dateStart AND :dateEnd")
    override fun getByDateInterval(dateStart: WeplanDate, dateEnd: WeplanDate): List<CallStatEntity>

}

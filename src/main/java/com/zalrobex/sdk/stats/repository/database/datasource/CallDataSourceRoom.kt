/*
 * Persists call statistics to the Room stats database and queries them by date interval. create
 * turns a CallStat into a fresh CallStatEntity through bind and then inserts it. getData returns
 * whatever rows the DAO finds between the two dates.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.repository.call.datasource.CallStatDataSource
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.CallDao
import com.zalrobex.sdk.stats.repository.database.entity.CallStatEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class CallDataSourceRoom(context: Context): CallStatDataSource<CallStatEntity> {

    /**
     * Lazy, so the database is requested only when the first call is stored or read.
     */
    private val dao: CallDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).callDao
    }

    override fun create(callStat: CallStat) {
        val entity = CallStatEntity().apply {
            bind(callStat)
        }
        Logger.tag("STATS").info("Added Call using ${CallDao::class.java.simpleName}")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<CallStatEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

}

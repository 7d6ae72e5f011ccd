/*
 * Saves indoor statistics into the Room stats database and reads them back between two dates.
 * create turns an IndoorStat into a new IndoorStatEntity with bind and inserts it after writing a
 * STATS log line. getData hands the interval to the DAO.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.IndoorDao
import com.zalrobex.sdk.stats.repository.database.entity.IndoorStatEntity
import com.zalrobex.sdk.stats.repository.indoor.datasource.IndoorStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class IndoorDataSourceRoom(context: Context): IndoorStatDataSource<IndoorStatEntity> {

    /**
     * Lazy, so the database factory is called only once a stat is written or read.
     */
    private val dao: IndoorDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).indoorDao
    }

    override fun create(stat: IndoorStat) {
        val entity = IndoorStatEntity().apply {
            bind(stat)
        }
        Logger.tag("STATS").info("Added Indoor using ${IndoorDao::class.java.simpleName}")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<IndoorStatEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

}

/*
 * Writes device-wide throughput samples to the Room stats database and reads them by date range.
 * create builds a GlobalThroughputStatsEntity from the stat through bind, logs its type and its
 * throughput in Mb/s under the STATS tag, then inserts it. getData forwards both dates to the DAO
 * unchanged. The DAO is resolved lazily from SdkStatsRoomDatabaseFactory on the first call.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.GlobalThroughputDao
import com.zalrobex.sdk.stats.repository.database.entity.GlobalThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.throughput.datasource.GlobalThroughputStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class GlobalThroughputDataSourceRoom(context: Context): GlobalThroughputStatDataSource<GlobalThroughputStatsEntity> {

    private val dao: GlobalThroughputDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).globalThroughputDao
    }

    override fun create(globalThroughputStat: GlobalThroughputStat) {
        val entity = GlobalThroughputStatsEntity().apply {
            bind(globalThroughputStat)
        }
        Logger.tag("STATS").info("Added Throughput using ${GlobalThroughputDao::class.java.simpleName} -> ${entity.type.name}: ${entity.throughput}Mb/s")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<GlobalThroughputStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

}

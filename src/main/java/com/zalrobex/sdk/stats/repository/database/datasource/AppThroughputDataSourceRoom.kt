/*
 * Stores per-app throughput samples in the Room stats database and reads them back by date range.
 * create wraps an AppThroughputStat in a new AppThroughputStatsEntity through bind, logs the app
 * name, type and Mb/s value under the STATS tag, then inserts it. getData passes both dates to the
 * DAO unchanged. The DAO comes lazily from SdkStatsRoomDatabaseFactory, so building this class
 * does not reach the database.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.AppThroughputDao
import com.zalrobex.sdk.stats.repository.database.entity.AppThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.throughput.datasource.AppThroughputStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class AppThroughputDataSourceRoom(context: Context): AppThroughputStatDataSource<AppThroughputStatsEntity> {

    /**
     * Resolved on the first create or getData call, using the context captured by the constructor.
     */
    private val dao: AppThroughputDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).appThroughputDao
    }

    override fun create(globalThroughputStat: AppThroughputStat) {
        val entity = AppThroughputStatsEntity().apply {
            bind(globalThroughputStat)
        }
        Logger.tag("STATS").info("Added Throughput using ${AppThroughputDao::class.java.simpleName} -> ${entity.appName} Type: ${entity.type.name}: ${entity.throughput}Mb/s")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<AppThroughputStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

}

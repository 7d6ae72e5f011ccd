/*
 * Persists per-app throughput samples through a legacy DAO and entity of the Room stats database,
 * under the same AppThroughputStatDataSource contract as the non-legacy store. create binds the
 * stat into a LegacyAppThroughputStatsEntity, logs the app name, type and Mb/s value, then inserts
 * it. getData returns the legacy DAO's rows for the given interval.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.AppThroughputDao
import com.zalrobex.sdk.stats.repository.database.dao.LegacyAppThroughputDao
import com.zalrobex.sdk.stats.repository.database.entity.LegacyAppThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.throughput.datasource.AppThroughputStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class LegacyAppThroughputDataSourceRoom(context: Context): AppThroughputStatDataSource<LegacyAppThroughputStatsEntity> {

    /**
     * Taken lazily from the shared database factory on the first create or getData call.
     */
    private val dao: LegacyAppThroughputDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).legacyAppThroughputDao
    }

    override fun create(globalThroughputStat: AppThroughputStat) {
        val entity = LegacyAppThroughputStatsEntity().apply {
            bind(globalThroughputStat)
        }
        Logger.tag("STATS").info("Added Throughput using ${AppThroughputDao::class.java.simpleName} -> ${entity.appName} Type: ${entity.type.name}: ${entity.throughput}Mb/s")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<LegacyAppThroughputStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

}

/*
 * Records ping results in the Room stats database and fetches them by date range. Each PingStat is
 * bound into a new entity, logged with its url, then inserted; getData forwards both dates to the
 * DAO's interval query.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.PingDao
import com.zalrobex.sdk.stats.repository.database.entity.PingStatEntity
import com.zalrobex.sdk.stats.repository.ping.datasource.PingStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class PingDataSourceRoom(context: Context): PingStatDataSource<PingStatEntity> {

    /**
     * Obtained once, on the first use by create or getData.
     */
    private val dao: PingDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context)
            .pingDao
    }

    override fun create(pingStat: PingStat) {
        val entity = PingStatEntity()
        entity.bind(pingStat)
        // The log line reads the url from the incoming stat, not from the entity.
        Logger.Log.tag("STATS").info("Added Ping using ${PingDao::class.java.simpleName} -> ${pingStat.url}")
        dao.insert(entity)
    }

    /**
     * Matching rows come straight from the DAO's date query.
     */
    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<PingStatEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }
}

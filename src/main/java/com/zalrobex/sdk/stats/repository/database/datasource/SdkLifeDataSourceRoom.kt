/*
 * Saves SDK life events to the Room stats database and reads them back by date range. create binds
 * the stat into a new entity, logs its event's readable name and inserts it; getData hands both
 * dates to the DAO.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context
import com.zalrobex.sdk.stats.domain.service.SdkLifeStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.SdkLifeDao
import com.zalrobex.sdk.stats.repository.database.entity.SdkLifeStatEntity
import com.zalrobex.sdk.stats.repository.service.datasource.SdkLifeStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class SdkLifeDataSourceRoom(context: Context) : SdkLifeStatDataSource<SdkLifeStatEntity> {

    /**
     * The DAO is looked up lazily, on the first create or getData call.
     */
    private val dao: SdkLifeDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).sdkLifeDao
    }

    override fun create(sdkLifeStat: SdkLifeStat) {
        val entity = SdkLifeStatEntity()
        // bind runs before the log and the insert, so both see the entity filled from sdkLifeStat
        // rather than its defaults.
        entity.bind(sdkLifeStat)
        Logger.Log.tag("STATS").info("Added Throughput using ${SdkLifeDao::class.java.simpleName} -> ${entity.sdkEvent.readableName}")
        dao.insert(entity)
    }

    /**
     * Rows for the window come straight from the DAO's interval query.
     */
    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<SdkLifeStatEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }
}

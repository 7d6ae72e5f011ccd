/*
 * Saves location cell stats to the Room stats database and reads them back by date range. create
 * copies a LocationCellStat into a new entity, logs it and inserts it, while getData passes both
 * dates straight to the DAO query.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.LocationCellDao
import com.zalrobex.sdk.stats.repository.database.entity.LocationCellStatsEntity
import com.zalrobex.sdk.stats.repository.location.cell.datasource.LocationCellStatDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class LocationCellDataSourceRoom(context: Context) : LocationCellStatDataSource<LocationCellStatsEntity> {

    /**
     * The DAO is fetched only when create or getData first runs, not when this class is built, so
     * building it does not touch the database factory.
     */
    private val dao: LocationCellDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context)
            .locationCellDao
    }

    override fun create(stat: LocationCellStat) {
        val entity = LocationCellStatsEntity()
        // bind runs before insert so the stored row holds the stat's values rather than a fresh
        // entity's defaults.
        entity.bind(stat)
        Logger.Log.tag("STATS").info("Added LocationCell using ${LocationCellDao::class.java.simpleName}")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<LocationCellStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }
}

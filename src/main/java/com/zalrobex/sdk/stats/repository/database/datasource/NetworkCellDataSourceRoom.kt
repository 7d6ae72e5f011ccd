/*
 * Writes network cell stats into the Room stats database and returns them for a date window. Each
 * NetworkCellStat becomes a new entity that is bound, logged under the STATS tag and inserted;
 * reads go straight to the DAO's date query.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.repository.cell.datasource.NetworkCellStatDataSource
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.NetworkCellDao
import com.zalrobex.sdk.stats.repository.database.entity.NetworkCellStatsEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

internal class NetworkCellDataSourceRoom(
    context: Context
) : NetworkCellStatDataSource<NetworkCellStatsEntity> {

    /**
     * Lazy, so whichever of create or getData runs first asks the database factory for the DAO.
     */
    private val dao: NetworkCellDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context)
            .networkCellDao
    }

    override fun create(networkCellStat: NetworkCellStat) {
        val entity = NetworkCellStatsEntity()
        entity.bind(networkCellStat)
        Logger.Log.tag("STATS").info("Added NetworkCell using ${NetworkCellDao::class.java.simpleName}")
        dao.insert(entity)
    }

    /**
     * Order and bound handling of the result come from the DAO's interval query, not from this
     * method.
     */
    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<NetworkCellStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }
}

/*
 * Keeps per-cell network statistics in the Room stats database, keyed by date and cell details, so
 * a caller can add to an existing row. get looks up the row that matches a date and a
 * NetworkCellStat, update writes a changed entity back, and create inserts a new row stamped with
 * the given date and its formatted readable form. getData returns rows between two dates. The DAO
 * comes lazily from SdkStatsRoomDatabaseFactory.
 */
package com.zalrobex.sdk.stats.repository.database.datasource

import android.content.Context

import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.repository.cell.datasource.CellDataStatDataSource
import com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory
import com.zalrobex.sdk.stats.repository.database.dao.CellDataDao
import com.zalrobex.sdk.stats.repository.database.dao.NetworkCellDao
import com.zalrobex.sdk.stats.repository.database.entity.CellDataStatsEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class CellDataStatDataSourceRoom(context: Context): CellDataStatDataSource<CellDataStatsEntity> {

    private val dao: CellDataDao by lazy {
        SdkStatsRoomDatabaseFactory.get(context).cellDataDao
    }

    override fun create(date: WeplanDate, networkCellStat: NetworkCellStat) {
        val entity = CellDataStatsEntity().apply {
            bind(networkCellStat)
            // Assigned after bind, so the row stores the supplied date whatever bind may have set.
            localDate = date
            localDateReadable = WeplanDateUtils.formatDateTime(date)
        }
        Logger.tag("STATS").info("Added NetworkCell using ${NetworkCellDao::class.java.simpleName}")
        dao.insert(entity)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<CellDataStatsEntity> {
        return dao.getByDateInterval(dateStart, dateEnd)
    }

    /**
     * The lookup key is the date, cell type, cell id, connection and network. A null result means
     * the DAO found no row with that combination.
     */
    override fun get(date: WeplanDate, networkCellStat: NetworkCellStat): CellDataStatsEntity? {
        return dao.get(
            date = date,
            cellTypeStat = networkCellStat.cellStat.type,
            cellId = networkCellStat.cellStat.identity.cellId,
            connection = networkCellStat.connectionStat,
            network = networkCellStat.networkStat
        )
    }

    override fun update(data: CellDataStatsEntity) {
        dao.update(data)
    }

}

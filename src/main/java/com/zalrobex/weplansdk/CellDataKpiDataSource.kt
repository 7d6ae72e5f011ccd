package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellDataEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Cell data rows in the SDK database, one per line plan, cell, connection, date bucket and
 * granularity.
 */
internal class CellDataKpiDataSource(
    context: Context
) : OrmDao<CellDataEntity>(context, CellDataEntity::class.java), CellDataRepository<CellDataEntity> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<CellDataEntity> =
        getRowsBetween("timestamp", start, end, limit, "CellData")

    override fun getCellDataAt(time: Long, subscriptionId: Int, cell: TrafficSnapshot, simInfo: SdkSubscription): CellDataEntity? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("timestamp", time)
                .and()
                .eq("granularity", subscriptionId)
                .and()
                .eq("id_rlp", simInfo.relationLinePlanId)
                .and()
                .eq("cell_id", cell.signal.cellId)
                .and()
                .eq("connection_type", cell.networkType.code)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting CellData")
            null
        }
    }

    override fun newCellData(cell: TrafficSnapshot, initDate: WeplanDate, subscriptionId: Int, simInfo: SdkSubscription): CellDataEntity =
        CellDataEntity().updateFromSnapshot(simInfo.relationLinePlanId, cell, initDate, subscriptionId)

    override fun saveCellData(cellData: CellDataEntity) {
        save(cellData)
    }

    override fun saveAll(data: List<CellDataEntity>) {
        // Synced rows are deleted by id.
        deleteByIds(data.map { it.idDb })
    }
}

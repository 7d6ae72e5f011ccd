package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationCellEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Location cell rows in the SDK database, one per saved snapshot.
 */
internal class CellSettingsDataSource(
    context: Context
) : OrmDao<LocationCellEntity>(context, LocationCellEntity::class.java), EntityStore<CellEntity> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<CellEntity> =
        getRowsBetween("timestamp", start, end, limit, "LocationCell")

    /**
     * The row of the same line plan, cell and geohash saved between start and end, if any.
     */
    override fun createEntity(simInfo: SdkSubscription, duration: Long, date: Long, flag: Long, phoneNumber: String): CellEntity? {
        return try {
            getDao()
                .queryBuilder()
                .where()
                .eq("id_rlp", simInfo.relationLinePlanId)
                .and()
                .between("timestamp", duration, date)
                .and()
                .eq("cell_id", flag)
                .and()
                .eq("geohash", phoneNumber)
                .queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting LocationCell")
            null
        }
    }

    override fun saveEvent(event: LocationCellSample, simInfo: SdkSubscription) {
        save(LocationCellEntity().fromLocationCell(event, simInfo.relationLinePlanId))
    }

    override fun saveAll(data: List<CellEntity>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<LocationCellEntity>().map { it.id })
    }
}

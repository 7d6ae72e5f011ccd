package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityKpi
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity
import com.zalrobex.utils.logger.Logger
import java.sql.SQLException

/**
 * Mobility rows in the SDK database, one per saved mobility snapshot.
 */
internal class ContextDataSource(
    context: Context
) : OrmDao<MobilitySnapshotEntity>(context, MobilitySnapshotEntity::class.java), MobilityKpiRepository<MobilityKpi> {

    /**
     * "timestamp_start" holds the snapshot's end date (see MobilitySnapshotEntity).
     */
    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<MobilityKpi> {
        return try {
            getDao()
                .queryBuilder()
                .limit(limit)
                .orderBy("_id", true)
                .where()
                .between("timestamp_start", start, end)
                .query()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting unsent Mobility list")
            emptyList()
        }
    }

    override fun save(snapshot: CellDateInfo, simInfo2: SdkSubscription) {
        save(MobilitySnapshotEntity().fromMobilitySnapshot(simInfo2.relationLinePlanId, snapshot))
    }

    override fun saveAll(data: List<MobilityKpi>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<MobilitySnapshotEntity>().map { it.id })
    }
}

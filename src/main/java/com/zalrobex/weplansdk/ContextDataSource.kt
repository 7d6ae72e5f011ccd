package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityKpi
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity

/**
 * Mobility rows in the SDK database, one per saved mobility snapshot.
 */
internal class ContextDataSource(
    context: Context
) : OrmDao<MobilitySnapshotEntity>(context, MobilitySnapshotEntity::class.java), MobilityKpiRepository<MobilityKpi> {

    /**
     * "timestamp_start" holds the snapshot's end date (see MobilitySnapshotEntity).
     */
    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<MobilityKpi> =
        getRowsBetween("timestamp_start", start, end, limit, "Mobility")

    override fun save(snapshot: CellDateInfo, simInfo2: SdkSubscription) {
        save(MobilitySnapshotEntity().fromMobilitySnapshot(simInfo2.relationLinePlanId, snapshot))
    }

    override fun saveAll(data: List<MobilityKpi>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<MobilitySnapshotEntity>().map { it.id })
    }
}

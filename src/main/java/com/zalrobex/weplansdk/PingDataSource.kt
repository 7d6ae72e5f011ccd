package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity

/**
 * Ping rows in the SDK database, one per ping snapshot.
 */
internal class PingDataSource(
    context: Context
) : OrmDao<PingEntity>(context, PingEntity::class.java), PingRepository2<DatedSample> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<DatedSample> =
        getRowsBetween("timestamp", start, end, limit, "Ping")

    override fun startPing(networkStatus: NetworkSnapshot, simInfo: SdkSubscription) {
        save(PingEntity().invoke(simInfo.relationLinePlanId, networkStatus))
    }

    override fun getPing(): DatedSample? = getLast()

    override fun saveAll(data: List<DatedSample>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<PingEntity>().map { it.id })
    }
}

package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.GlobalThroughputEntity

/**
 * Global throughput rows in the SDK database, one per throughput snapshot.
 */
internal class TelephonyDataSource(
    context: Context
) : OrmDao<GlobalThroughputEntity>(context, GlobalThroughputEntity::class.java), ThroughputListener<ThroughputSample> {

    override fun getKpisBetween(start: Long, end: Long, limit: Long): List<ThroughputSample> =
        getRowsBetween("timestamp", start, end, limit, "Global Throughput")

    override fun onThroughput(throughput: GlobalThroughputSnapshot, simInfo: SdkSubscription) {
        save(GlobalThroughputEntity().populateFromApp(simInfo.relationLinePlanId, throughput))
    }

    override fun saveAll(data: List<ThroughputSample>) {
        // Synced rows are deleted by id.
        deleteByIds(data.filterIsInstance<GlobalThroughputEntity>().map { it._id })
    }
}

/*
 * Wraps a KPI data source as a CRUD repository: it reads ranges and the last sync date from the
 * source and writes saved batches back to it. Sync and snapshot settings are held only in memory
 * in this instance. Until a setter is called, the getters fall back to defaultSyncPolicy() and
 * granularity.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

abstract class BaseKpiRepository<SNAPSHOT : KpiSample, DATA : KpiSample>(
    private val kpiDataSource: KpiRepository<out DATA>
) : CrudRepository<SNAPSHOT, DATA> {

    private var cachedGenerationPolicy: AggregationGranularity? = null
    private var cachedSyncPolicy: CollectionSettings? = null

    /**
     * The current sync policy's itemLimit caps how many KPIs the range query may return.
     */
    override fun getByRange(startTimeInMillis: Long, endTimeInMillis: Long): List<DATA>
            = kpiDataSource.getKpisBetween(startTimeInMillis, endTimeInMillis, getSyncPolicy().itemLimit.toLong())

    override fun setSnapshotSettings(generationPolicy: AggregationGranularity) {
        cachedGenerationPolicy = generationPolicy
    }

    override fun setSettings(kpiSyncPolicy: CollectionSettings) {
        cachedSyncPolicy = kpiSyncPolicy
    }

    // The data was read from this same source, so it is of the source's own KPI type
    @Suppress("UNCHECKED_CAST")
    override fun saveAll(data: List<DATA>) {
        (kpiDataSource as KpiRepository<DATA>).saveAll(data)
    }

    override fun getSyncPolicy(): CollectionSettings = cachedSyncPolicy ?: defaultSyncPolicy()

    /**
     * Null when the source holds no KPI.
     */
    override fun getSyncDate(): WeplanDate? = kpiDataSource.getLast()?.getDate()

    override fun getSyncDateOrNow(): WeplanDate = SyncStatus.SyncDateUtils.getDateOrNow(this)

    override fun getSnapshotSettings(): AggregationGranularity =
        cachedGenerationPolicy ?: granularity

}

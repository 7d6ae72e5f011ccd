/*
 * Gives KPI snapshot repositories default sync rules that gate syncing and bulk reads by the
 * snapshot granularity in minutes.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDateUtils

interface CrudRepository<SNAPSHOT: Any, DATA: KpiData> : KpiSnapshotRepository<SNAPSHOT>, SyncableRepository<DATA> {


    // Common Functions
    override fun isSyncable(): Boolean {
        // True only once the date from getDateOrNow plus one granularity window has passed; with
        // 15 minutes, 10:00 becomes syncable after 10:15.
        return SyncStatus.SyncDateUtils.getDateOrNow(this).plusMinutes(snapshotSettings.granularityInMinutes).isBeforeNow()
    }

    override fun getAll(): List<DATA> {
        // Reads from epoch zero up to one granularity window before now, leaving out the most
        // recent window.
        return getByRange(0, WeplanDateUtils.now().minusMinutes(snapshotSettings.granularityInMinutes).millis)
    }


    // Common Attributes
    val snapshotType: SnapshotType<SNAPSHOT, DATA>
    val granularity: AggregationGranularity

    /**
     * The sync policy used until one is set: no collection settings.
     */
    fun defaultSyncPolicy(): CollectionSettings = CollectionSettings.NoCollectionSettings.instance
}

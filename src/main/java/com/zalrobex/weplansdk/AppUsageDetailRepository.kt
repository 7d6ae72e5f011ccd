package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Stores per-app usage by cell and returns it grouped for sync. Defaults: traffic snapshots,
 * hourly granularity and LocationRepository.DefaultSettings.
 */
interface AppUsageDetailRepository : CrudRepository<CellAppUsage, AppUsageSnapshot> {

    val defaultSyncPolicy: CollectionSettings
        get() = LocationRepository.DefaultSettings.DEFAULT

    fun getDefaultPolicy(): AggregationGranularity = AggregationGranularity.HourlyGranularity.instance

    override val snapshotType: SnapshotType<CellAppUsage, AppUsageSnapshot>
        get() = SnapshotType.TrafficType

    override val granularity: AggregationGranularity
        get() = getSnapshotSettings()

    override fun getSyncDateOrNow(): WeplanDate = SyncStatus.SyncDateUtils.getDateOrNow(this)
}

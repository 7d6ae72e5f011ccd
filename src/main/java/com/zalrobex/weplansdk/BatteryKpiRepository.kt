/*
 * Folds each snapshot into the battery aggregate for the aggregation bucket its date falls in.
 * saveSnapshot loads the stored aggregate for that bucket and subscription, or asks the data
 * source for a new one, applies the snapshot through onBatteryEvent and saves the result back.
 */
package com.zalrobex.weplansdk

class BatteryKpiRepository<BATTERY: BatteryStatusRepository.BatteryStatusNotifier>(
    private val batteryDataSource: BatteryStatusRepository<BATTERY>) :
    BaseKpiRepository<CellSnapshot, PlanCellSnapshot>(batteryDataSource as KpiRepository<PlanCellSnapshot>), BatterySnapshotRepository {

    override val snapshotType: SnapshotType<CellSnapshot, PlanCellSnapshot>
        get() = SnapshotType.ScanType

    override val granularity: AggregationGranularity
        get() = AggregationGranularity.HourlyGranularity.instance

    override fun saveSnapshot(snapshot: CellSnapshot, sdkSubscription: SdkSubscription) {

        val granularityStartDate = granularity.getAggregationDate(snapshot.getDate()).toLocalDate()
        val granularityInMinutes = granularity.getGranularityInMinutes()
        val targetBatteryFromDisk = batteryDataSource.getBatteryStatusAt(
            granularityStartDate.millis,
            granularityInMinutes,
            sdkSubscription)
        // Falling back to getBatteryStatus only when nothing is stored means repeated snapshots in
        // one bucket keep updating the same aggregate.
        val batteryAggregation: BATTERY = targetBatteryFromDisk
            ?: batteryDataSource.getBatteryStatus(
                granularityStartDate,
                granularityInMinutes, sdkSubscription)

        batteryAggregation.onBatteryEvent(snapshot)
        batteryDataSource.save(batteryAggregation)
    }
}

package com.zalrobex.weplansdk

/**
 * Adds each cell traffic snapshot to the stored row of its cell and granularity bucket.
 */
internal class CellDataKpiRepository<CELL_DATA : CellDataRepository.CellDataListener>(
    private val cellDataSource: CellDataRepository<CELL_DATA>) :
    BaseKpiRepository<TrafficSnapshot, GranularTrafficSnapshot>(cellDataSource), TrafficSnapshotRepository {

    override val snapshotType: SnapshotType<TrafficSnapshot, GranularTrafficSnapshot>
        get() = SnapshotType.ConnectionType

    override val granularity: AggregationGranularity
        get() = AggregationGranularity.HourlyGranularity.instance

    override fun saveSnapshot(snapshot: TrafficSnapshot, sdkSubscription: SdkSubscription) {
        // Snapshots are keyed by the start of their granularity bucket, so every snapshot of the
        // same cell in one bucket adds to the same row.
        val granularityStartDate = granularity.getAggregationDate(snapshot.getDate()).toLocalDate()
        val granularityInMinutes = granularity.getGranularityInMinutes()
        val storedCellData = cellDataSource.getCellDataAt(
            granularityStartDate.millis,
            granularityInMinutes,
            snapshot,
            sdkSubscription)

        // A new row starts from the snapshot itself; a stored row adds the snapshot to its totals.
        val cellData: CELL_DATA = storedCellData?.also { it.onCellChanged(snapshot) }
            ?: cellDataSource.newCellData(snapshot, granularityStartDate, granularityInMinutes, sdkSubscription)

        cellDataSource.saveCellData(cellData)
    }
}

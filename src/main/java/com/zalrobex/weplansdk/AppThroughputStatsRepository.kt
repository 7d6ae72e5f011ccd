/*
 * Stores app-throughput snapshots by handing each one, with its subscription, to the same data
 * source given to BaseKpiRepository. Granularity, sync policy and snapshot type come from the
 * interface's helper defaults.
 */
package com.zalrobex.weplansdk

class AppThroughputStatsRepository(
    private val appThroughputDataSource: CellCallbackSource<AppUsageEventWithPlan>
): BaseKpiRepository<AppUsageEvent, AppUsageEventWithPlan>(appThroughputDataSource), AppThroughputKpiRepository {

    override fun saveSnapshot(snapshot: AppUsageEvent, sdkSubscription: SdkSubscription) {
        // Saving passes straight through, with no filtering or buffering in this class.
        appThroughputDataSource.handleEvent(snapshot, sdkSubscription)
    }

    /**
     * AppThroughputKpiRepository is a Java interface: its defaults live in AppThroughputKpiRepositoryHelper, and
     * the three members below take them from there.
     */
    override val granularity: AggregationGranularity get() = AppThroughputKpiRepository.AppThroughputKpiRepositoryHelper.getKpiSettingsDefault(this)

    override fun defaultSyncPolicy(): CollectionSettings = AppThroughputKpiRepository.AppThroughputKpiRepositoryHelper.getCollectionSettings(this)

    override val snapshotType: SnapshotType<AppUsageEvent, AppUsageEventWithPlan> get() = AppThroughputKpiRepository.AppThroughputKpiRepositoryHelper.getSnapshotType(this)
}

package com.zalrobex.weplansdk

class AppThroughputStatsRepository(
    private val appThroughputDataSource: CellCallbackSource<AppUsageEventWithPlan>
): BaseKpiRepository<AppUsageEvent, AppUsageEventWithPlan>(appThroughputDataSource), ScanWifiRepository {

    override fun saveSnapshot(snapshot: AppUsageEvent, sdkSubscription: SdkSubscription) {
        appThroughputDataSource.handleEvent(snapshot, sdkSubscription)
    }

    /**
     * ScanWifiRepository is a Java interface: its defaults live in ScanWifiRepositoryHelper, and
     * the three members below take them from there.
     */
    override val granularity: AggregationGranularity get() = ScanWifiRepository.ScanWifiRepositoryHelper.getKpiSettingsDefault(this)

    override fun defaultSyncPolicy(): CollectionSettings = ScanWifiRepository.ScanWifiRepositoryHelper.getCollectionSettings(this)

    override val snapshotType: SnapshotType<AppUsageEvent, AppUsageEventWithPlan> get() = ScanWifiRepository.ScanWifiRepositoryHelper.getSnapshotType(this)
}

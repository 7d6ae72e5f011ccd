package com.zalrobex.weplansdk

class AppThroughputStatsRepository(
    private val appThroughputDataSource: CellCallbackSource<AppUsageEventWithPlan>
): BaseKpiRepository<AppUsageEvent, AppUsageEventWithPlan>(appThroughputDataSource), ScanWifiRepository {

    override fun saveSnapshot(snapshot: AppUsageEvent, sdkSubscription: SdkSubscription) {
        appThroughputDataSource.handleEvent(snapshot, sdkSubscription)
    }

    /**
     * Both supertypes provide this member. The explicit super<ScanWifiRepository> picks that
     * interface's implementation, and the two methods below do the same.
     */
    override fun getKpiSettingsDefault(): AggregationGranularity = super<ScanWifiRepository>.getKpiSettingsDefault()

    override fun getCollectionSettings(): CollectionSettings = super<ScanWifiRepository>.getCollectionSettings()

    override val snapshotType: SnapshotType<AppUsageEvent, AppUsageEventWithPlan> get() = super<ScanWifiRepository>.snapshotType
}

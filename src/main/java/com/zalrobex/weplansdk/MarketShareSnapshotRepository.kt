/*
 * Feeds market-share app snapshots into the KPI pipeline by forwarding each saved snapshot to the
 * event source. Last-sync bookkeeping is handed in full to the supplied holder. Snapshot type,
 * granularity and sync policy come from the ExternalKpiProvider defaults.
 */
package com.zalrobex.weplansdk

internal class MarketShareSnapshotRepository(
    private val dataSource: AppEventListener<ExtendedSource>,
    private val marketShareSettingsRepository: LastSyncDateHolder
) : BaseKpiRepository<AppSnapshot, ExtendedSource>(dataSource),
    ExternalKpiProvider,
    LastSyncDateHolder by marketShareSettingsRepository {

    /**
     * The subscription is ignored; every snapshot goes to the same source.
     */
    override fun saveSnapshot(snapshot: AppSnapshot, sdkSubscription: SdkSubscription) {
        dataSource.onAppEvent(snapshot)
    }

    /**
     * Each read calls the defaults helper again with this instance; nothing is cached.
     */
    override val snapshotType: SnapshotType<AppSnapshot, ExtendedSource>
        get() = ExternalKpiProvider.ExternalKpiProviderDefaults.getDefaultRepository(this)

    override val granularity: AggregationGranularity
        get() = ExternalKpiProvider.ExternalKpiProviderDefaults.getDefaultPolicy(this)

    override fun defaultSyncPolicy(): CollectionSettings = ExternalKpiProvider.ExternalKpiProviderDefaults.getDefaultConfig(this)
}

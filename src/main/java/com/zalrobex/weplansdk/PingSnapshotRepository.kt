/*
 * A ping KPI repository that takes its snapshot type, granularity and sync settings from the
 * KpiProvider defaults for itself.
 */
package com.zalrobex.weplansdk

class PingSnapshotRepository(private val pingDataSource: PingKpiRepository<DatedSample>):
    BaseKpiRepository<NetworkSnapshot, DatedSample>(pingDataSource), KpiProvider {

    override val snapshotType: SnapshotType<NetworkSnapshot, DatedSample>
        get() = KpiProvider.KpiProviderDefaults.getDefaultRepository(this)

    override val granularity: AggregationGranularity
        get() = KpiProvider.KpiProviderDefaults.getDefaultPolicy(this)

    override fun defaultSyncPolicy(): CollectionSettings = KpiProvider.KpiProviderDefaults.getDefaultConfig(this)

    /**
     * Saving does not store anything here; it starts a ping on the data source for the given
     * snapshot and subscription.
     */
    override fun saveSnapshot(snapshot: NetworkSnapshot, sdkSubscription: SdkSubscription) {
        pingDataSource.startPing(snapshot, sdkSubscription)
    }
}

package com.zalrobex.weplansdk

internal class MarketShareSnapshotRepository(
    private val dataSource: AppEventListener<ExtendedSource>,
    private val marketShareSettingsRepository: LastSyncDateHolder
) : BaseKpiRepository<AppSnapshot, ExtendedSource>(dataSource),
    ExternalKpiProvider,
    LastSyncDateHolder by marketShareSettingsRepository {

    /**
     * The snapshot is forwarded as an app event; sdkSubscription is not used.
     */
    override fun saveSnapshot(snapshot: AppSnapshot, sdkSubscription: SdkSubscription) {
        dataSource.onAppEvent(snapshot)
    }
}

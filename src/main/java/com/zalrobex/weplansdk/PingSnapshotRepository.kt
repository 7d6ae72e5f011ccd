package com.zalrobex.weplansdk

class PingSnapshotRepository(private val pingDataSource: PingRepository2<DatedSample>):
    BaseKpiRepository<NetworkSnapshot, DatedSample>(pingDataSource), KpiProvider {

    /**
     * Saving starts a ping for the snapshot instead of storing it.
     */
    override fun saveSnapshot(snapshot: NetworkSnapshot, sdkSubscription: SdkSubscription) {
        pingDataSource.startPing(snapshot, sdkSubscription)
    }
}

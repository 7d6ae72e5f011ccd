package com.zalrobex.weplansdk

class CallSnapshotDispatcher(
    private val callDataSource: PhoneCallKpiRepository<RelationLinePlanInfo>
) : BaseKpiRepository<CellNetworkInfo, RelationLinePlanInfo>(callDataSource), CellSnapshotSource {

    override fun saveSnapshot(snapshot: CellNetworkInfo, sdkSubscription: SdkSubscription) {
        callDataSource.getCalls(snapshot, sdkSubscription)
    }

    /**
     * Each of these three members delegates to the CellSnapshotSource default.
     */
    override val granularity: AggregationGranularity
        get() = CellSnapshotSource.CellSnapshotSourceDefaults.getDefaultSettings(this)

    override fun defaultSyncPolicy(): CollectionSettings = CellSnapshotSource.CellSnapshotSourceDefaults.getDefaultTrigger(this)

    override val snapshotType: SnapshotType<CellNetworkInfo, RelationLinePlanInfo>
        get() = CellSnapshotSource.CellSnapshotSourceDefaults.getDefaultRepository(this)

}

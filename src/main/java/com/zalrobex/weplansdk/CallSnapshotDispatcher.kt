/*
 * Adapts a PhoneCallKpiRepository into a call snapshot repository. Saving a snapshot forwards the
 * cell info and subscription to the data source's getCalls. Granularity, sync policy and snapshot
 * type come from the CallSnapshotRepository defaults, which receive this instance.
 */
package com.zalrobex.weplansdk

class CallSnapshotDispatcher(
    private val callDataSource: PhoneCallKpiRepository<RelationLinePlanInfo>
) : BaseKpiRepository<CellNetworkInfo, RelationLinePlanInfo>(callDataSource), CallSnapshotRepository {

    override fun saveSnapshot(snapshot: CellNetworkInfo, sdkSubscription: SdkSubscription) {
        // Only the call into the data source happens here; whatever getCalls returns is not kept.
        callDataSource.getCalls(snapshot, sdkSubscription)
    }

    /**
     * Each of these three members delegates to the CallSnapshotRepository default.
     */
    override val granularity: AggregationGranularity
        get() = CallSnapshotRepository.CallSnapshotRepositoryDefaults.getDefaultSettings(this)

    override fun defaultSyncPolicy(): CollectionSettings = CallSnapshotRepository.CallSnapshotRepositoryDefaults.getDefaultTrigger(this)

    override val snapshotType: SnapshotType<CellNetworkInfo, RelationLinePlanInfo>
        get() = CallSnapshotRepository.CallSnapshotRepositoryDefaults.getDefaultRepository(this)

}

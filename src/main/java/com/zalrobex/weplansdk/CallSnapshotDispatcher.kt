package com.zalrobex.weplansdk

class CallSnapshotDispatcher(
    private val callDataSource: CallRepository2<RelationLinePlanInfo>
) : BaseKpiRepository<CellNetworkInfo, RelationLinePlanInfo>(callDataSource), CellSnapshotSource {

    override fun sendSnapshot(snapshot: CellNetworkInfo, sdkSubscription: SdkSubscription) {
        callDataSource.getCalls(snapshot, sdkSubscription)
    }

    /**
     * Both supertypes supply these three members, so Kotlin requires an override; each one
     * delegates to the CellSnapshotSource version.
     */
    override fun getConfig(): AggregationGranularity {
        return super<CellSnapshotSource>.config
    }

    override fun getPolicy(): CollectionSettings = super<CellSnapshotSource>.getPolicy()

    override fun getRepository(): SnapshotType<CellNetworkInfo, RelationLinePlanInfo> =
        super<CellSnapshotSource>.repository

}

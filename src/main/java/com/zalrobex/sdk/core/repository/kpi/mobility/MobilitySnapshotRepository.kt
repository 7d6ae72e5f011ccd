/*
 * Saves mobility snapshots (CellDateInfo) for a subscription by handing them to the given data
 * source. It takes its granularity, sync policy and snapshot type from the
 * MobilitySnapshotKpiRepository defaults helper. The same data source is also passed to
 * BaseKpiRepository through a cast to KpiRepository. The object must implement that interface as
 * well, or construction throws ClassCastException.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility

import com.zalrobex.weplansdk.AggregationGranularity
import com.zalrobex.weplansdk.ChannelInfoProvider
import com.zalrobex.weplansdk.CellDateInfo
import com.zalrobex.weplansdk.CollectionSettings
import com.zalrobex.weplansdk.KpiRepository
import com.zalrobex.weplansdk.MobilityKpiRepository
import com.zalrobex.weplansdk.MobilitySnapshotKpiRepository
import com.zalrobex.weplansdk.SdkSubscription
import com.zalrobex.weplansdk.BaseKpiRepository
import com.zalrobex.weplansdk.SnapshotType

class MobilitySnapshotRepository(
        private val mobilitySnapshotDataSource: MobilityKpiRepository<MobilityKpi>
) : BaseKpiRepository<CellDateInfo, ChannelInfoProvider>(mobilitySnapshotDataSource as KpiRepository<ChannelInfoProvider>), MobilitySnapshotKpiRepository {

    /**
     * Returns whatever the data source's save returns for this snapshot and subscription.
     */
    override fun saveSnapshot(snapshot: CellDateInfo, sdkSubscription: SdkSubscription) =
        mobilitySnapshotDataSource.save(snapshot, sdkSubscription)

    /**
     * BaseKpiRepository and MobilitySnapshotKpiRepository both supply these members. Each override explicitly
     * picks the MobilitySnapshotKpiRepository default.
     */
    override val granularity: AggregationGranularity
        get() = MobilitySnapshotKpiRepository.MobilitySnapshotKpiRepositoryDefaults.getDataSource(this)

    /**
     * Computed anew on each call by the defaults helper, with this repository as the argument.
     */
    override fun defaultSyncPolicy(): CollectionSettings =
            MobilitySnapshotKpiRepository.MobilitySnapshotKpiRepositoryDefaults.getMapper(this)

    /**
     * Like granularity, this getter has no backing field, so every read calls the defaults helper
     * again.
     */
    override val snapshotType: SnapshotType<CellDateInfo, ChannelInfoProvider>
        get() = MobilitySnapshotKpiRepository.MobilitySnapshotKpiRepositoryDefaults.getRepositoryFactory(this)
}

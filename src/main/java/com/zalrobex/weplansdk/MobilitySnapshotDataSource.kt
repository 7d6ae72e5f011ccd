/*
 * Plugs the mobility snapshot repository into the shared sync base. It names the KPI types this
 * source covers and builds a mobility status detector as the snapshot source.
 */
package com.zalrobex.weplansdk

import android.content.Context

class MobilitySnapshotDataSource(
    private val context: Context,
    mobilitySnapshotRepository: MobilitySnapshotKpiRepository = context.getRepositoryProvider().getMobilitySnapshotRepository()
) : SyncRepositoryBase<ChannelInfoProvider, CellDateInfo>(context, mobilitySnapshotRepository) {

    override fun getKpiTypes(): List<ModelType<*>> = listOf(
        ModelType.MobilityField,
        ModelType.AppInstalledField,
        ModelType.AppUpdatedField,
        ModelType.ScreenStateField
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<CellDateInfo> = MobilityStatusDetector(sdkSubscription, context.getEventDetectorProvider())
}

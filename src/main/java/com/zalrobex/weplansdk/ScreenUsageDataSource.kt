/*
 * Binds SyncRepositoryBase to the screen usage repository and supplies a ScreenStateDetector as
 * the snapshot source, fed by the subscription and the context's event detector provider.
 */
package com.zalrobex.weplansdk

import android.content.Context

class ScreenUsageDataSource(
    private val context: Context,
    screenUsageRepository: ScreenUsageRepository = context.sdkRepository.getScreenUsageRepository()
): SyncRepositoryBase<DataUsageSummary, DataUsageRecord>(context, screenUsageRepository) {

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<DataUsageRecord> {

        return ScreenStateDetector(sdkSubscription, context.getEventDetectorProvider())
    }

    /**
     * A new list of these four model types is built on each call.
     */
    override fun getKpiTypes(): List<ModelType<*>> = listOf(
        ModelType.ScreenOnField,
        ModelType.MobilityField,
        ModelType.ScreenStateField,
        ModelType.WifiField
    )

}

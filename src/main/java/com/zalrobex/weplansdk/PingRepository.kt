/*
 * Binds ping KPI syncing onto SyncRepositoryBase. By default it takes its KPI provider from the
 * context's repository provider. It supplies the base class with a fixed list of model types and a
 * factory that builds a PingSnapshotProvider for a given subscription and telephony repository.
 */
package com.zalrobex.weplansdk

import android.content.Context

class PingRepository(
    private val context: Context,
    pingRepository: KpiProvider = context.getRepositoryProvider().kpiProvider
) : SyncRepositoryBase<DatedSample, NetworkSnapshot>(context, pingRepository) {
    
    /**
     * Each call returns a new list of these eight model types.
     */
    override fun getKpiTypes(): List<ModelType<*>> = listOf(
        ModelType.LocationField,
        ModelType.NetworkField,
        ModelType.CellStatusField,
        ModelType.MobilityField,
        ModelType.DeviceModelType,
        ModelType.ScreenStateField,
        ModelType.DataUsageField,
        ModelType.WifiField
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<NetworkSnapshot> {
        // Each call builds a new provider, taking the event detector and repository providers from
        // the stored context.
        return PingSnapshotProvider(
            sdkSubscription = sdkSubscription,
            telephonyRepository = telephonyRepository,
            eventDetectorProvider = context.getEventDetectorProvider(),
            repositoryProvider = context.getRepositoryProvider()
        )
    }
}

/*
 * Throughput KPI repository built on SyncRepositoryBase, by default backed by the provider's
 * global throughput counter repository. It gives the base class a GlobalThroughputManager for each
 * subscription as the snapshot source and declares which model types it collects.
 */
package com.zalrobex.weplansdk

import android.content.Context

class ThroughputRepositoryImpl(
    private val context: Context,
    globalThroughputRepository: CounterRepository = context.getRepositoryProvider().getGlobalThroughputKpiRepository()
): SyncRepositoryBase<ThroughputSample, GlobalThroughputSnapshot>(
    context = context,
    repository = globalThroughputRepository) {

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<GlobalThroughputSnapshot> {
        // A new manager is built on each call, with no caching here.
        return GlobalThroughputManager(context, sdkSubscription, telephonyRepository)
    }

    private val supportedTypes = listOf(
        ModelType.ActivityField,
        ModelType.LocationField,
        ModelType.DataConnectivityModelType,
        ModelType.WifiField,
        ModelType.DeviceModelType,
        ModelType.CellStatusField,
        ModelType.ScreenStateField,
        ModelType.ForegroundTimeField)

    /**
     * Each call returns the same list instance.
     */
    override fun getKpiTypes(): List<ModelType<*>> {
        return supportedTypes
    }
}

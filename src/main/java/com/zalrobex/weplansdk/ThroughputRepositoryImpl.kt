package com.zalrobex.weplansdk

import android.content.Context

/**
 * The global counter defaults to the one from the context's repository provider. Pass another to
 * replace it.
 */
class ThroughputRepositoryImpl(
    private val context: Context,
    globalThroughputRepository: CounterRepository = context.getRepositoryProvider().getGlobalThroughputRepository()
): SyncRepositoryBase<ThroughputSample, ConnectionSnapshot2>(
    context = context,
    globalSource = globalThroughputRepository) {

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): AppUsageDataSourceType<ConnectionSnapshot2> {
        // A new manager is created for each subscription passed in.
        return GlobalThroughputManager(context, sdkSubscription, telephonyRepository)
    }

    /**
     * The fields reported as KPIs for throughput. getKpiTypes returns this same list on every
     * call.
     */
    private val supportedTypes = listOf(
        AppUsageEventField.ThroughputModelType.instance,
        AppUsageEventField.NetworkModelType.instance,
        AppUsageEventField.DataConnectivityModelType.instance,
        AppUsageEventField.SessionModelType.instance,
        AppUsageEventField.DeviceModelType.instance,
        AppUsageEventField.ServiceModelType.instance,
        AppUsageEventField.ScreenStateField.instance,
        AppUsageEventField.ForegroundTimeField.instance)

    override fun getKpiTypes(): List<AppUsageEventField<*>> {
        return supportedTypes
    }
}

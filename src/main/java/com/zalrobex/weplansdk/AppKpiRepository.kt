/*
 * Sets up app usage KPI collection on the shared sync repository base, with an AppThroughputSensor
 * as the snapshot source for each subscription. The throughput repository defaults to the one from
 * the context's repository provider, and enabling depends on the context's app-KPI flag.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.extension.areAppKpisEnabled

class AppKpiRepository(context: Context,
                       appThroughputRepository: AppThroughputKpiRepository = context.getRepositoryProvider().getAppThroughputKpiRepository()
): SyncRepositoryBase<AppUsageEventWithPlan, AppUsageEvent>(context, appThroughputRepository) {

    private val currentContext = context

    /**
     * The ten model types this repository reports to the base class.
     */
    override fun getKpiTypes(): List<ModelType<*>> = listOf(
        ModelType.ActivityField,
        ModelType.LocationField,
        ModelType.BatteryField,
        ModelType.WifiField,
        ModelType.DeviceModelType,
        ModelType.BootstrapConfigModelType,
        ModelType.MobilityField,
        ModelType.DataUsageField,
        ModelType.ServiceStateModelType,
        ModelType.ServiceStateField
    )

    override fun createSnapshotSource(sdkSubscription: SdkSubscription,
                                      telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<AppUsageEvent> {
        return AppThroughputSensor(currentContext, sdkSubscription, telephonyRepository)
    }

    override fun enable(aggregationGranularity: AggregationGranularity?, collectionSettings: CollectionSettings?) {
        // With the flag off, a call to enable becomes a call to disable, so collection stops even
        // though the caller asked for it.
        if(currentContext.areAppKpisEnabled()) {
            super.enable(aggregationGranularity, collectionSettings)
        } else {
            disable()
        }
    }
}

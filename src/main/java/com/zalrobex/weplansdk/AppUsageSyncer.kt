/*
 * Syncs app usage KPI data for cell usage. The snapshot source reads app traffic from four data
 * sources: mobile data, Wi-Fi, usage stats and a listener. Enabling is gated on the context's app
 * KPI setting, and the reported KPI types come from a fixed field list.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.extension.areAppKpisEnabled

class AppUsageSyncer(
    private val context: Context,
    appUsageDetailRepository: AppUsageDetailRepository = context.getRepositoryProvider().getCellAppUsageRepository()) :
    SyncRepositoryBase<AppUsageSnapshot, CellAppUsage>(context, appUsageDetailRepository) {

    /**
     * Fixed set of model types returned by getKpiTypes, kept in one list so every call returns the
     * same instance.
     */
    private val eventFields = listOf(
        ModelType.WifiField, ModelType.LocationField, ModelType.ForegroundTimeField,
        ModelType.DataUsageField, ModelType.MobilityField, ModelType.CellIdentityField,
        ModelType.BootstrapConfigModelType, ModelType.CellStatusField, ModelType.ConnectivityField,
        ModelType.ActivityField, ModelType.ClockField
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<CellAppUsage> {
        // The traffic source gets all four consumption data sources in this order, wrapped by the
        // app KPI snapshot provider that the base class syncs from.
        return AppKpiSnapshotProvider(
            AppCellTrafficSource(sdkSubscription, context,
            listOf(ConsumptionSnapshot.DataSource.MOBILE_DATA,
                ConsumptionSnapshot.DataSource.WIFI_DATA,
                ConsumptionSnapshot.DataSource.USAGE_STATS,
                ConsumptionSnapshot.DataSource.LISTENER))
        )
    }

    override fun enable(granularity: AggregationGranularity?, settings: CollectionSettings?) {
        // When app KPIs are off, a call to enable turns into disable, so asking to start
        // collection actively stops it instead of leaving the previous state alone.
        if (context.areAppKpisEnabled()) {
            super.enable(granularity, settings)
        }
        else {
            disable()
        }
    }

    override fun getKpiTypes(): List<ModelType<*>> = eventFields

}

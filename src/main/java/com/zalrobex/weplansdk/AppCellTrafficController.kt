package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.extension.areAppKpisEnabled

/**
 * The app cell traffic KPI: per-app traffic from mobile data, Wi-Fi data and usage stats, stored
 * per cell through the repository.
 */
class AppCellTrafficController(
    private val context: Context,
    appCellTrafficRepository: AppCellTrafficKpiRepository = context.getRepositoryProvider().getAppCellTrafficKpiRepository()
) : SyncRepositoryBase<CellTrafficInfo, AppCellTrafficSnapshot>(context, appCellTrafficRepository) {

    // Screen, connection, network, call state, mobility, SIM connection and tethering changes.
    private val eventFields = listOf(
        ModelType.WifiField, ModelType.LocationField, ModelType.ForegroundTimeField,
        ModelType.DataUsageField, ModelType.MobilityField, ModelType.ScreenStateField,
        ModelType.ConnectivityField
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<AppCellTrafficSnapshot> {
        return AppUsageSnapshotSource(
            AppCellTrafficSource(sdkSubscription, context,
                listOf(ConsumptionSnapshot.DataSource.MOBILE_DATA,
                    ConsumptionSnapshot.DataSource.WIFI_DATA,
                    ConsumptionSnapshot.DataSource.USAGE_STATS))
        )
    }

    /**
     * When app KPIs are turned off, an enable request disables the controller instead.
     */
    override fun enable(granularity: AggregationGranularity?, settings: CollectionSettings?) {
        if (context.areAppKpisEnabled()) {
            super.enable(granularity, settings)
        } else {
            disable()
        }
    }

    override fun getKpiTypes(): List<ModelType<*>> = eventFields
}

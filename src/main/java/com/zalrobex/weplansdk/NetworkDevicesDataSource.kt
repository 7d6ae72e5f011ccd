/*
 * Plugs network device scanning into SyncRepositoryBase. The base class is handed the KPI
 * repository, and each snapshot source it asks for is a NetworkDeviceScanner over that same
 * repository and the given subscription.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * The default repository is read from context.sdkRepository once, when the object is constructed.
 */
class NetworkDevicesDataSource(
    private val context: Context,
    private val networkDevicesKpiRepository: NetworkDevicesKpiRepository = context.sdkRepository.getNetworkDevicesKpiRepository()
) : SyncRepositoryBase<SampleCounter, NetworkDevicesInfo>(context, networkDevicesKpiRepository) {

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository): KpiSnapshotSource<NetworkDevicesInfo> {

        return NetworkDeviceScanner(context, sdkSubscription, networkDevicesKpiRepository)
    }

    /**
     * These are the KPI types this source reports: the SIM connection, the location and the screen.
     */
    override fun getKpiTypes(): List<ModelType<*>> {
        return listOf(ModelType.SimConnectionField, ModelType.SimField, ModelType.WifiField)
    }
}

/*
 * Supplies the shared sync base with eleven KPI model types and a SnapshotProvider as its snapshot
 * source. The indoor repository is kept as a field because it goes both to the base class and to
 * each SnapshotProvider, so both work on the same store.
 */
package com.zalrobex.weplansdk

import android.content.Context

class IndoorEventSource(private val context: Context,
    private val indoorRepository: IndoorKpiRepository =
        SdkRepositories.getRepositoryProvider(context).getSecondaryWorkerSource()) :
    SyncRepositoryBase<CounterSource, CellularSnapshot>(context, indoorRepository) {

    /**
     * Covers Wi-Fi scans, SIM, mobility, device, connectivity, foreground time and speed test data
     * along with the shared network fields.
     */
    private val kpiTypes: List<ModelType<out Any>> = listOf(
            ModelType.WifiScanField,
            ModelType.SimField,
            ModelType.WifiField,
            ModelType.MobilityField,
            ModelType.ServiceStateField,
            ModelType.NetworkField,
            ModelType.DeviceModelType,
            ModelType.DataConnectivityModelType,
            ModelType.ForegroundTimeField,
            ModelType.ScreenStateField,
            ModelType.SpeedTestField
            )

    override fun getKpiTypes(): List<ModelType<out Any>> {
        return kpiTypes
    }

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<CellularSnapshot> {
        // Passes the same indoorRepository the base was built with, so snapshots and sync share
        // storage.
        return SnapshotProvider(context, sdkSubscription, telephonyRepository, indoorRepository)
    }
}

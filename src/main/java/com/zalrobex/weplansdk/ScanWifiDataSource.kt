/*
 * Provides the sync repository for Wi-Fi scan data. It builds a snapshot source that writes into
 * the same scan repository passed to the base class.
 */
package com.zalrobex.weplansdk

import android.content.Context

class ScanWifiDataSource(
    private val context: Context,
    private val scanWifiRepository: WifiScanRepository = context.getRepositoryProvider().wifiScanRepository
) : SyncRepositoryBase<IndexedCounter, WifiScanSnapshot>(context, scanWifiRepository) {

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<WifiScanSnapshot> {
        return ScanWifiSnapshotProvider(
            sdkSubscription,
            context.getEventDetectorProvider(),
            context.getRepositoryProvider().wifiDataProvider,
            scanWifiRepository
        )
    }

    /**
     * This is the only KPI type this source declares.
     */
    override fun getKpiTypes(): List<ModelType<*>> {
        return listOf(ModelType.WifiScanField)
    }

}

/*
 * Each call builds a new Wi-Fi scan repository from a scan data source and a settings repository
 * that rests on a location repository for the same context.
 */
package com.zalrobex.weplansdk

import android.content.Context

class ScanProviderFactory {

    companion object {
        fun createProvider(context: Context): WifiScanRepository {
            val repo = WifiScanDataSource(context)
            val settingsRepository = ScanWifiSettingsRepository(LocationProviderFactory.createLocationRepository(context))

            return WifiScanRepositoryImpl(repo, settingsRepository)
        }
    }
}

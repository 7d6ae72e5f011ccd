/*
 * Builds an AppMarketShareProvider, returned as a ReportProvider, from a data source and a manager
 * obtained for the given context.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SdkProvider3 {
    companion object {
        fun createScanService(context: Context): ReportProvider {
            return AppMarketShareProvider(
                dataSource = SdkDataSourceFactory.createDataSource(context),
                cellManager = ManagerProvider.createManager(context)
            )
        }
    }
}

/*
 * Each call builds a fresh ScreenDataSource and wraps it in a ScreenDataAggregator, which is
 * exposed as a ScreenUsageRepository.
 */
package com.zalrobex.weplansdk

import android.content.Context

class DataSourceFactoryHolder {

    companion object Factory {
        fun createDataSource(context: Context): ScreenUsageRepository {
            return ScreenDataAggregator(ScreenDataSource(context))
        }
    }
}

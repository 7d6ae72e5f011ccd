package com.zalrobex.weplansdk

import android.content.Context

internal class DeviceInfoRepositoryFactory {
    companion object {
        fun create(context: Context): AppDataConsumptionRepository {
            // Each call builds a new provider with its own data source.
            return MarketShareProvider(SdkDataSourceFactory.createDataSource(context),
                    SubscriberIdProvider(context))
        }
    }
}

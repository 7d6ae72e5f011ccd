package com.zalrobex.weplansdk

import android.content.Context

internal class DeviceInfoRepositoryFactory {
    companion object {
        fun create(context: Context): AppDataConsumptionRepository {
            // Each call builds a new provider over the shared usage stats repository.
            return MarketShareProvider(context.getRepositoryProvider().getUsageStatsRepository(),
                    SubscriberIdProvider(context))
        }
    }
}

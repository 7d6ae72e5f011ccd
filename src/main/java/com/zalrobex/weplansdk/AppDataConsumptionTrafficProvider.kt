package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.AppUsageProvider.AppUsageItem
import com.zalrobex.weplansdk.AppDataConsumptionRepository.ConsumptionDetail

class AppDataConsumptionTrafficProvider(context: Context): AppUsageProvider {

    /**
     * The repository lookup waits until first use, so building this provider does not touch the
     * repository provider.
     */
    private val statsLazy: Lazy<AppDataConsumptionRepository> = lazy {
        context.getRepositoryProvider().appDataConsumptionRepository
    }

    private val stats: AppDataConsumptionRepository
        get() = statsLazy.value

    private fun TrafficCounters.toTraffic(): AppUsageItem {
        return AppTrafficEntry(
            appName = networkInfo.appName,
            appPackage = networkInfo.packageName,
            bytesIn = bytesIn,
            bytesOut = bytesOut
        )
    }


    override val usageByUid: Map<Int, AppUsageItem> get() {
        return stats.getMobileDataConsumptionDetail().toTrafficMap()
    }

    /**
     * Reads Wi-Fi consumption, while getUsageByUid reads mobile detail. Both go through the same
     * conversion.
     */
    override val trafficByUid: Map<Int, AppUsageItem> get() {
        return stats.getWifiDataConsumption().toTrafficMap()
    }

    /**
     * The uid keys carry over unchanged. Only each value is turned into an AppUsageItem.
     */
    private fun ConsumptionDetail.toTrafficMap(): Map<Int, AppUsageItem> {
        return usageByConnection.mapValues { it.value.toTraffic() }
    }

    private class AppTrafficEntry(
        override val appName: String,
        override val appPackage: String,
        override val bytesIn: Long,
        override val bytesOut: Long
    ): AppUsageItem

}

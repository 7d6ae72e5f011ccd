/*
 * Exposes per-UID app traffic by turning records from a lazily built AppTrafficDataSource into
 * AppUsageItem values. The data source is created on the first read of either map and reused after
 * that. Each getter read fetches the map again and converts every record.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class AppTrafficProvider(context: Context) : AppUsageProvider {

    /**
     * Lazy, so the repositories and manager are only taken from the context when a map is first
     * read.
     */
    private val statsLazy = lazy {
        AppTrafficDataSource(
            appMarketShareRepository = context.getRepositoryProvider().usageStatsRepository,
            usageStatsDataSourceProvider = ManagerProvider.createManager(context),
            tetheringRepository = context.getRepositoryProvider().tetheringData,
            usageStatsEnabled = false
        )
    }

    private val stats: AppUsageRepository<AppTrafficDataSource.AppTrafficEntry>
        get() = statsLazy.value

    override val usageByUid: Map<Int, AppUsageProvider.AppUsageItem>
        get() = stats.getAppUsageMap().mapValues { it.value.toAppTraffic() }

    override val trafficByUid: Map<Int, AppUsageProvider.AppUsageItem>
        get() =  stats.getAppUsageMap().mapValues { it.value.toAppTraffic() }

    private fun AppUsageRepository.AppUsageRecord.toAppTraffic(): AppUsageProvider.AppUsageItem {
        return AppTraffic(appName, packageName, bytesIn, bytesOut)
    }

    private class AppTraffic(
        override val appName: String,
        override val appPackage: String,
        override val bytesIn: Long,
        override val bytesOut: Long
    ) : AppUsageProvider.AppUsageItem

}

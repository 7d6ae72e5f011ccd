/*
 * Builds app throughput stat repositories on one of two Room-backed data sources. Both methods
 * wrap their source in the same default repository, so only the storage behind it differs.
 */
package com.zalrobex.sdk.stats.repository.throughput

import android.content.Context
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStatRepository
import com.zalrobex.sdk.stats.repository.database.datasource.AppThroughputDataSourceRoom
import com.zalrobex.sdk.stats.repository.database.datasource.LegacyAppThroughputDataSourceRoom

class AppThroughputStatRepositoryFactory {
    companion object {
        fun create(context: Context): AppThroughputStatRepository<AppThroughputStat> {
            return DefaultAppThroughputStatRepository(AppThroughputDataSourceRoom(context))
        }

        /**
         * Works like create, but uses the legacy Room data source.
         */
        fun createLegacy(context: Context): AppThroughputStatRepository<AppThroughputStat> {
            return DefaultAppThroughputStatRepository(LegacyAppThroughputDataSourceRoom(context))
        }
    }
}

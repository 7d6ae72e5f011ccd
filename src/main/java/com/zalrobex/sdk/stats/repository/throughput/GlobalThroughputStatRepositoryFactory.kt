/*
 * Builds the global throughput stat repository on the Room-backed data source, so callers supply
 * only a Context.
 */
package com.zalrobex.sdk.stats.repository.throughput

import android.content.Context
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStatRepository
import com.zalrobex.sdk.stats.repository.database.datasource.GlobalThroughputDataSourceRoom

class GlobalThroughputStatRepositoryFactory {
    companion object {
        /**
         * Each call constructs a new repository and a new data source.
         */
        fun create(context: Context): GlobalThroughputStatRepository<GlobalThroughputStat> {
            return DefaultGlobalThroughputStatRepository(GlobalThroughputDataSourceRoom(context))
        }
    }
}

/*
 * Builds the default indoor-stat repository, which keeps its data in the Room data source.
 */
package com.zalrobex.sdk.stats.repository.indoor

import android.content.Context
import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.indoor.IndoorStatsRepository
import com.zalrobex.sdk.stats.repository.database.datasource.IndoorDataSourceRoom

class IndoorStatRepositoryFactory {

    companion object {
        fun create(context: Context): IndoorStatsRepository<IndoorStat> {
            // Each call builds a new repository and a new data source from the given context.
            return DefaultIndoorStatRepository(IndoorDataSourceRoom(context))
        }
    }
}

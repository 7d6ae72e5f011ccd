/*
 * Builds an AppThroughputStatsRepository over a CellCallbackSourceAdapter for the given context;
 * each create call returns a new instance.
 */
package com.zalrobex.weplansdk

import android.content.Context

class AppThroughputStatsRepositoryFactory {

    companion object {
        fun create(context: Context): AppThroughputStatsRepository {
            return AppThroughputStatsRepository(
                CellCallbackSourceAdapter(context)
            )
        }
    }
}

/*
 * Builds the call statistics repository by wiring a Room-backed call data source into the default
 * repository, so callers see only the CallStatsRepository interface.
 */
package com.zalrobex.sdk.stats.repository.call

import android.content.Context

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatsRepository
import com.zalrobex.sdk.stats.repository.database.datasource.CallDataSourceRoom

class CallStatRepositoryFactory {

    companion object {
        fun create(context: Context): CallStatsRepository<CallStat> {
            val callStatDataSource = CallDataSourceRoom(context)
            return DefaultCallStatRepository(callStatDataSource)
        }
    }

}

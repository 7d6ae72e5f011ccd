/*
 * Builds the ping stats repository by wrapping a PingDataSourceRoom made from the given Context in
 * DefaultPingStatRepository.
 */
package com.zalrobex.sdk.stats.repository.ping

import android.content.Context
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.domain.ping.PingStatsRepository
import com.zalrobex.sdk.stats.repository.database.datasource.PingDataSourceRoom

internal class PingStatRepositoryFactory {
    companion object {
        fun create(context: Context): PingStatsRepository<PingStat> {
            // Makes a new data source and repository on every call.
            return DefaultPingStatRepository(PingDataSourceRoom(context))
        }
    }
}

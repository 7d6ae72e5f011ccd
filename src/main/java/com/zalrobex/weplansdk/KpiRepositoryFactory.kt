/*
 * Builds a KpiProvider as a PingSnapshotRepository over a new PingDataSource, with fresh instances
 * on each call.
 */
package com.zalrobex.weplansdk

import android.content.Context

class KpiRepositoryFactory {
    companion object {
        fun createRepository(context: Context): KpiProvider {
            return PingSnapshotRepository(
                PingDataSource(context) as PingKpiRepository<DatedSample>
            )
        }
    }
}

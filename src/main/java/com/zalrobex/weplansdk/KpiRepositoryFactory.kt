package com.zalrobex.weplansdk

import android.content.Context

class KpiRepositoryFactory {
    companion object {
        /**
         * Each call builds a new repository over a new PingRepositoryImpl.
         */
        fun createRepository(context: Context): KpiProvider {
            return PingSnapshotRepository(
                PingRepositoryImpl(context) as PingRepository2<DatedSample>
            )
        }
    }
}

/*
 * Builds a PingRunner as a PingManager wired with a ping executor, context-bound settings storage
 * and a data source; each part is cast to the interface PingManager expects.
 */
package com.zalrobex.weplansdk

import android.content.Context

class DataSourceFactory {

    companion object {

        fun create(context: Context): PingRunner {
            return PingManager(
                PingExecutor() as SampleFactory<PingResult>,
                PingSettingsStorage(context) as Holder<WebTestSettings>,
                PingDataSource(context) as PingKpiRepository<DatedSample>
            )
        }
    }
}

/*
 * Reuses the app throughput daily view but reads its stats from the legacy repository, and passes
 * the parent a lambda that always returns true.
 */
package com.zalrobex.sdk.stats.view.throughput.legacy

import android.content.Context
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStatRepository
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputDailyView

@Deprecated("")
internal class LegacyAppThroughputDailyView(context: Context) : AppThroughputDailyView(context, { true }) {

    // The provider is looked up again on every access; the repository is not cached here.
    override val repository: AppThroughputStatRepository<AppThroughputStat> get() {
        return context.getRepositoryStatsProvider().legacyAppThroughputStatRepository
    }
}

/*
 * Shows the legacy per-app throughput statistics screen by giving the base stats activity a title
 * string and a legacy daily summary view.
 */
package com.zalrobex.sdk.stats.view.throughput.legacy

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputAdapter
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputViewStat
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

@Deprecated("")
class LegacyAppThroughputActivity : BaseStatsActivity<SectionItem<WeplanDate, AppThroughputViewStat>, AppThroughputAdapter>() {

    override fun getTitleResource(): Int {
        return R.string.stat_app_throughput
    }

    /**
     * Each call builds a new daily view, with this activity as its context.
     */
    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, AppThroughputViewStat>, AppThroughputAdapter> {
        return LegacyAppThroughputDailyView(this)
    }
}

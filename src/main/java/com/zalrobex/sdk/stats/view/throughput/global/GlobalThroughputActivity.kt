/*
 * Supplies the global throughput screen to the shared throughput activity: a daily summary view
 * built from the inherited filter, plus the screen title.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.throughput.BaseThroughputActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class GlobalThroughputActivity : BaseThroughputActivity<SectionItem<WeplanDate, GlobalThroughputViewStat>, GlobalThroughputAdapter>() {

    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, GlobalThroughputViewStat>, GlobalThroughputAdapter> {
        // The view's type arguments match this activity's, so it works on date-headed sections of
        // GlobalThroughputViewStat shown through GlobalThroughputAdapter.
        return GlobalThroughputDailyView(this, throughputFilter)
    }

    override
    fun getTitleResource(): Int = R.string.stat_global_throughput

}

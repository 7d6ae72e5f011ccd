/*
 * Per-app throughput screen that gives the base activity its title and a daily summary view built
 * from this activity and the base class's throughputFilter.
 */
package com.zalrobex.sdk.stats.view.throughput.app

import androidx.annotation.StringRes
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.throughput.BaseThroughputActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class AppThroughputActivity: BaseThroughputActivity<SectionItem<WeplanDate, AppThroughputViewStat>, AppThroughputAdapter>() {

    @StringRes
    override fun getTitleResource(): Int = R.string.stat_app_throughput

    override fun createDailySummaryView():
        DailySummaryView<SectionItem<WeplanDate, AppThroughputViewStat>, AppThroughputAdapter> =
            AppThroughputDailyView(this, throughputFilter)

}

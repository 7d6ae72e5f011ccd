/*
 * Indoor/outdoor statistics screen, which gives the base stats activity its title string and an
 * IndoorDailyView that loads and sections the data shown.
 */
package com.zalrobex.sdk.stats.view.indoor

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

internal class IndoorActivity : BaseStatsActivity<SectionItem<WeplanDate, IndoorStat>, IndoorStatAdapter>() {

    override fun getTitleResource(): Int = R.string.stat_indoor_outdoor

    /**
     * The view is built with this activity as its Context.
     */
    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, IndoorStat>, IndoorStatAdapter> = IndoorDailyView(this)

}

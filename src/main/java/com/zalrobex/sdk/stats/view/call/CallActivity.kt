/*
 * Specializes BaseStatsActivity for call statistics by supplying the call title string and a
 * CallDailyView, which loads the calls and shows them in dated sections.
 */
package com.zalrobex.sdk.stats.view.call

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class CallActivity : BaseStatsActivity<SectionItem<WeplanDate, CallStat>, CallStatAdapter>() {
    override fun getTitleResource(): Int = R.string.stat_call

    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, CallStat>, CallStatAdapter> =
        CallDailyView(this)
}

/*
 * Loads call statistics for a period and turns them into dated sections for CallStatAdapter.
 * getData reads the calls from the repository in a background block. It groups them by the section
 * aggregation's date, orders sections and calls newest first, and passes the list to the callback
 * on the UI thread. getAdapter then wraps such a list in an adapter.
 */
package com.zalrobex.sdk.stats.view.call

import android.content.Context
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatsRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

class CallDailyView(context: Context) :
    DailySummaryView<SectionItem<WeplanDate, CallStat>, CallStatAdapter>(context) {

    /**
     * Resolved on first use, so the repository provider is looked up only when data is first
     * requested.
     */
    private val repository: CallStatsRepository<CallStat> by lazy { context.getRepositoryStatsProvider().callStatsRepository }

    override fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        callback: (List<SectionItem<WeplanDate, CallStat>>) -> Unit) {
        doAsync {
            // The global aggregation picks the whole range shown for the chosen date; the section
            // aggregation then splits that range.
            val interval = aggregationGlobal.getInterval(date)
            val calls = repository.getData(interval.startDateTime, interval.endDateTime)
            // Calls share a section when parseDate maps their dates to the same millis, and that
            // shared instant becomes the section header.
            val sections = calls
                .groupBy { aggregationSection.parseDate(it.date).millis }
                .map {
                    SectionCall(
                            WeplanDate(it.key),
                            it.value.sortedByDescending { it.date.millis })
                }
                .sortedByDescending { it.sectionHeader.millis }
            // The callback is posted to the UI thread because it will touch views, while the query
            // above runs off it.
            uiThread {
                callback(sections)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, CallStat>>) =
        CallStatAdapter(aggregationSection, dataList)

    private class SectionCall(
            private val date: WeplanDate,
            private val data: List<CallStat>
    ): SectionItem<WeplanDate, CallStat> {

        override val sectionHeader: WeplanDate get() = date

        override val sectionItems: List<CallStat> get() = data
    }
}

/*
 * Shows a daily summary of ping measurements. getData loads the pings for the global aggregation's
 * interval off the main thread. It then groups them into header-plus-items sections by the section
 * aggregation's date. Back on the UI thread it adds a candle chart of the raw pings and hands the
 * sections to the callback, which getAdapter turns into a PingStatAdapter.
 */
package com.zalrobex.sdk.stats.view.ping

import android.content.Context
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

class PingDailyView(context: Context, private val currentStatType: PingStatCandleChart.Stat) :
    DailySummaryView<SectionItem<WeplanDate, PingStat>, PingStatAdapter>(context) {

    /**
     * Resolved lazily on first use, which happens inside the background block of getData.
     */
    private val repository by lazy {
        context.getRepositoryStatsProvider()
            .pingStatsRepository
    }

    override fun getAdapter(aggregationSection: Aggregation,
                   dataList: List<SectionItem<WeplanDate, PingStat>>): PingStatAdapter = PingStatAdapter(aggregationSection, dataList)

    /**
     * Must run on the UI thread because it creates a view and attaches it to topContainer.
     */
    private fun initGraph(data: List<PingStat>) {
        val chart = PingStatCandleChart(context)
        chart.setData(data, currentStatType)
        topContainer.addView(chart)
    }

    override fun getData(aggregationGlobal: Aggregation, aggregationSection: Aggregation, date: WeplanDate, callback: (List<SectionItem<WeplanDate, PingStat>>) -> Unit) {
        doAsync {
            val interval = aggregationGlobal.getInterval(date)
            val data = repository.getData(dateStart = interval.startDateTime, dateEnd = interval.endDateTime)
            // Pings whose dates parseDate maps to the same millis share one section. Sections are
            // ordered newest first, and so are the pings inside each section.
            val sorted = data.groupBy { aggregationSection.parseDate(it.date).millis }.map {
                SectionPing(sectionHeader = WeplanDate(it.key), sectionItems = it.value.sortedByDescending { data -> data.date.millis })
            }.sortedByDescending { it.sectionHeader.millis }

            // The chart receives the unsorted list returned by the repository, while the callback
            // receives the sorted sections.
            uiThread {
                initGraph(data)
                callback(sorted)
            }
        }

    }

    /**
     * Always supplies a non-null header, so every section built here carries its date.
     */
    private class SectionPing(override val sectionHeader: WeplanDate,
                      override val sectionItems: List<PingStat>) : SectionItem<WeplanDate, PingStat>

}

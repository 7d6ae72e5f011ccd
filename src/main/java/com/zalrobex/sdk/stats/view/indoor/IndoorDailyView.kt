/*
 * Loads indoor stats on a background thread for the interval that the global aggregation derives
 * from a date. It groups them into date sections using the section aggregation and hands the list
 * to the callback on the UI thread. Sections are ordered newest first, and so are the stats inside
 * each one. The adapter is built with the same section aggregation, which picks the header layout.
 */
package com.zalrobex.sdk.stats.view.indoor

import android.content.Context

import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.indoor.IndoorStatsRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

class IndoorDailyView(context: Context) : DailySummaryView<SectionItem<WeplanDate, IndoorStat>, IndoorStatAdapter>(context) {

    /**
     * Lazy, so the repository is first resolved from the context inside getData's background
     * block.
     */
    private val repository: IndoorStatsRepository<IndoorStat> by lazy { context.getRepositoryStatsProvider().indoorStatsRepository }

    override fun getData(aggregationGlobal: Aggregation,
                         aggregationSection: Aggregation,
                         date: WeplanDate,
                         callback: (List<SectionItem<WeplanDate, IndoorStat>>) -> Unit) {
        doAsync {
            val interval = aggregationGlobal.getInterval(date)
            val dataList = repository.getData(interval.startDateTime, interval.endDateTime)
            val sections = dataList
                .groupBy {
                    aggregationSection
                        .parseDate(it.date)
                        .millis
                }
                .map {
                    SectionIndoor(WeplanDate(it.key), it.value.sortedByDescending { stat -> stat.date.millis })
                }
                .sortedByDescending { it.sectionHeader.millis }
            // The callback runs on the UI thread, not the background thread that read the
            // repository.
            uiThread {
                callback(sections)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, IndoorStat>>) = IndoorStatAdapter(aggregationSection, dataList)

    /**
     * Its header is the date that grouped its items, so it is never null.
     */
    private class SectionIndoor(private val date: WeplanDate, override val sectionItems: List<IndoorStat>) : SectionItem<WeplanDate, IndoorStat> {

        override val sectionHeader: WeplanDate get() = date

    }

}

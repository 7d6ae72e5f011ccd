/*
 * Loads coverage time stats for one period on a background thread, filters them with the predicate
 * passed in, groups them into dated sections and hands the result back on the UI thread. The base
 * view then shows the sections in a vertical list through a CoverageTimeAdapter built for the
 * section aggregation.
 */
package com.zalrobex.sdk.stats.view.coverage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

internal class CoverageDailyView(
    context: Context,
    private val filter: (CoverageTimeStat) -> Boolean
) : DailySummaryView<SectionItem<WeplanDate, CoverageTimeStat>, CoverageTimeAdapter>(context) {

    /**
     * The global aggregation picks the interval to fetch around date, and the section aggregation
     * picks how items are grouped. If nothing is stored, or the filter rejects every item,
     * callback receives an empty list.
     */
    override fun getData(aggregationGlobal: Aggregation, aggregationSection: Aggregation, date: WeplanDate, callback: (List<SectionItem<WeplanDate, CoverageTimeStat>>) -> Unit) {
        doAsync {
            val interval = aggregationGlobal.getInterval(date)

            val list = coverageRepo.getData(interval.startDateTime, interval.endDateTime)
                .let {
                    it.filter(filter)
                }
                .groupBy {
                    aggregationSection.parseDate(it.date).millis
                }
                .map {
                    SectionCoverage(
                        WeplanDate(it.key),
                        it.value.sortedByDescending { item -> item.coverage.value }
                    )
                }
                .sortedByDescending {
                    it.sectionHeader.millis
                }

            uiThread {
                callback(list)
            }
        }
    }

    override fun getSummaryLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, CoverageTimeStat>>): CoverageTimeAdapter {
        return CoverageTimeAdapter(
            aggregationSection,
            dataList
        )
    }

    private class SectionCoverage(private val date: WeplanDate, private val data: List<CoverageTimeStat>) :
        SectionItem<WeplanDate, CoverageTimeStat> {
        override val sectionItems: List<CoverageTimeStat>
            get() = data
        override val sectionHeader: WeplanDate
            get() = date
    }

    /**
     * Resolved on first use, which happens inside the background block of getData.
     */
    internal val coverageRepo
            by lazy {
                context.getRepositoryStatsProvider().coverageTimeStatRepository
            }
}

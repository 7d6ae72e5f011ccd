/*
 * Loads cell snapshot records off the main thread and filters them. It then groups them into dated
 * sections and hands them back on the UI thread. getData reads the lazily obtained repository for
 * the global interval and drops records rejected by the signal and cell-type filters. On the UI
 * thread it builds a scatter chart from the filtered list and then passes the sections to the
 * callback. The filters are caller-supplied lambdas, so they are evaluated at load time.
 */
package com.zalrobex.sdk.stats.view.cell.snapshot

import android.content.Context
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStatRepository
import com.zalrobex.sdk.stats.domain.cell.filterByValidSignal
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.cell.NetworkCellStatScatter
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

class NetworkCellDailyView(context: Context,
                                    private val getCurrentFilter: (CellSignalStat) -> Int,
                                    private val cellTypeFilter: (CellTypeStat) -> Boolean): DailySummaryView<SectionItem<WeplanDate, NetworkCellStat>, NetworkCellStatAdapter>(context) {

    /**
     * Resolved on first use from the context's stats provider, so creating the view does not touch
     * the repository.
     */
    private val repository: NetworkCellStatRepository<NetworkCellStat> by lazy {
        context.getRepositoryStatsProvider().networkCellStatsRepository
    }

    /**
     * Must run on the UI thread. Each call creates a new scatter, gives it the same signal filter
     * used for the list and appends it to topContainer.
     */
    private fun initGraph(dataList: List<NetworkCellStat>) {
        val signalView = NetworkCellStatScatter(context)
        signalView.currentFilter = getCurrentFilter
        signalView.setData(dataList)
        topContainer.addView(signalView)
    }

    override fun getData(aggregationGlobal: Aggregation,
                         aggregationSection: Aggregation,
                         date: WeplanDate,
                         callback: (List<SectionItem<WeplanDate, NetworkCellStat>>) -> Unit) {
        doAsync {
            // The whole load covers the global aggregation's interval around date, not a single
            // section.
            val range = aggregationGlobal.getInterval(date)
            // Int.MAX_VALUE means the signal has no value for the current filter
            val data: List<NetworkCellStat> = repository.getData(range.startDateTime, range.endDateTime)
                .filterByValidSignal()
                .filter { getCurrentFilter(it.cellStat.signal) != Int.MAX_VALUE }
                .filter { cellTypeFilter(it.cellStat.type) }

            // Records are bucketed by the millis of their section-aggregated date, so records
            // whose parsed dates match land in one section. Sections come out newest first, for
            // example headers 2000 then 1000. Items inside each section are also ordered newest
            // first.
            val sortedData = data
                .groupBy { aggregationSection.parseDate(it.date).millis }
                .map { (date, values) ->
                    SectionNetworkCell(WeplanDate(date), values.sortedByDescending { it.date.millis })
                }
                .sortedByDescending { it.sectionHeader.millis }

            // The chart gets the flat filtered list, while the callback gets the grouped sections
            // built from that same list.
            uiThread {
                initGraph(data)
                callback(sortedData)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, NetworkCellStat>>): NetworkCellStatAdapter {
        return NetworkCellStatAdapter(aggregationSection, dataList)
    }

    /**
     * Minimal SectionItem whose header is always its section date, which is the value the adapter
     * binds into the date header.
     */
    private class SectionNetworkCell(
        private val date: WeplanDate,
        private val data: List<NetworkCellStat>): SectionItem<WeplanDate, NetworkCellStat> {

        override val sectionItems: List<NetworkCellStat> get() = data
        override val sectionHeader: WeplanDate get() = date
    }
}

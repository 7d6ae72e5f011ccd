/*
 * Loads cell data stats for a date off the main thread. It keeps only rows with a valid signal
 * that pass the signal filter and the cell-type filter, then groups them into date sections for
 * the adapter. Back on the UI thread, the flat filtered list goes to a bubble graph in the top
 * container, and after that the sectioned list goes to the caller's callback.
 */
package com.zalrobex.sdk.stats.view.cell.data

import android.content.Context
import com.zalrobex.sdk.stats.domain.cell.CellDataStat
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStatRepository
import com.zalrobex.sdk.stats.domain.cell.filterByValidSignal
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.cell.NetworkCellStatBubble
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

internal class CellDataDailyView(
    context: Context,
    private val getCurrentFilter: (CellSignalStat) -> Int,
    private val cellTypeFilter: (CellTypeStat) -> Boolean
) : DailySummaryView<SectionItem<WeplanDate, CellDataStat>, CellDataStatAdapter>(context) {

    /**
     * This is resolved on first use, which happens inside the background block of getData, so the
     * provider lookup does not run at construction.
     */
    private val repository: NetworkCellStatRepository<NetworkCellStat> by lazy { context.getRepositoryStatsProvider().networkCellStatsRepository }

    override fun getAdapter(
        aggregationSection: Aggregation,
        dataList: List<SectionItem<WeplanDate, CellDataStat>>
    ): CellDataStatAdapter = CellDataStatAdapter(
        aggregationSection,
        dataList
    )

    override fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        callback: (List<SectionItem<WeplanDate, CellDataStat>>) -> Unit
    ) {
        doAsync {
            // The global aggregation sets the time range that is queried; the section aggregation
            // only decides how rows are grouped.
            val interval = aggregationGlobal.getInterval(date)

            // Entries whose signal the current filter maps to Int.MAX_VALUE are left out
            val rawData =
                repository.getCellData(interval.startDateTime, interval.endDateTime).filterByValidSignal()
                    .filter { getCurrentFilter(it.cellStat.signal) != Int.MAX_VALUE }
                    .filter { cellTypeFilter(it.cellStat.type) }

            // Each row goes to the section keyed by aggregationSection.parseDate of its date.
            // Sections run newest first, and rows within a section run by descending first cell
            // date.
            val cellDataList = rawData
                    .groupBy { aggregationSection.parseDate(it.date).millis }
                    .map { SectionNetworkCell(WeplanDate(it.key), it.value.sortedByDescending { crr -> crr.firstCellDate.millis }) }
                    .sortedByDescending { it.sectionHeader.millis }

            // Both steps touch views, so they run on the UI thread, with the graph built before
            // the callback.
            uiThread {
                initGraph(rawData)
                callback(cellDataList)
            }
        }
    }

    /**
     * The bubble gets the same signal filter as the query and the whole filtered list, not the
     * sections.
     */
    private fun initGraph(dataList: List<CellDataStat>) {
        val bubble = NetworkCellStatBubble(context).apply {
            setCurrentFilter(getCurrentFilter)
            setData(dataList)
        }

        topContainer.addView(bubble)
    }

    private class SectionNetworkCell(
        override val sectionHeader: WeplanDate,
        override val sectionItems: List<CellDataStat>
    ) : SectionItem<WeplanDate, CellDataStat>
}

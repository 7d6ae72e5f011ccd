/*
 * Screen for cell snapshot statistics. It plugs the snapshot title string and a
 * NetworkCellDailyView into the shared CellStatsActivity flow. It hands that view the activity's
 * current signal-strength filter and cell-type filter, so the list and chart follow them.
 */
package com.zalrobex.sdk.stats.view.cell.snapshot

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.cell.CellStatsActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class NetworkCellActivity : CellStatsActivity<SectionItem<WeplanDate, NetworkCellStat>, NetworkCellStatAdapter>() {

    override fun getTitleResource(): Int {
        return R.string.stat_cell_snapshot
    }

    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, NetworkCellStat>, NetworkCellStatAdapter> {
        return NetworkCellDailyView(
                context = this,
                getCurrentFilter = currentSignalStrengthFilter,
                cellTypeFilter = cellTypeFilter)
    }
}

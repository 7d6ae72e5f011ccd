/*
 * Screen for per-cell data statistics: it gives its title string and a daily summary view built
 * with the activity's signal-strength and cell-type filters.
 */
package com.zalrobex.sdk.stats.view.cell.data

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellDataStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.cell.CellStatsActivity
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

internal class CellDataActivity : CellStatsActivity<SectionItem<WeplanDate, CellDataStat>, CellDataStatAdapter>() {

    override fun getTitleResource(): Int = R.string.stat_cell_data

    /**
     * The view gets the activity's filter functions, so its query and its bubble use the same
     * criteria.
     */
    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, CellDataStat>, CellDataStatAdapter> =
        CellDataDailyView(this, currentSignalStrengthFilter, cellTypeFilter)
}

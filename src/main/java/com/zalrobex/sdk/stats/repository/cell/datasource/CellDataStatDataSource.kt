/*
 * Storage contract for per-cell summaries; get returns null when no record matches the date and
 * sample, and the caller then uses create.
 */
package com.zalrobex.sdk.stats.repository.cell.datasource

import com.zalrobex.sdk.stats.domain.cell.CellDataStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.utils.date.WeplanDate

interface CellDataStatDataSource<MODEL : CellDataStat> {
    fun create(date: WeplanDate, networkCellStat: NetworkCellStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
    fun get(date: WeplanDate, networkCellStat: NetworkCellStat): MODEL?
    fun update(data: MODEL)
}

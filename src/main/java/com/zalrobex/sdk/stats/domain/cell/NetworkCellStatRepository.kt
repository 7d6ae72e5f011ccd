/*
 * Extends the generic stat repository with a query for cell data between two dates.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.sdk.stats.domain.StatRepository
import com.zalrobex.utils.date.WeplanDate

interface NetworkCellStatRepository<out DATA: NetworkCellStat>: StatRepository<NetworkCellStat, DATA> {
    fun getCellData(dateStart: WeplanDate, dateEnd: WeplanDate): List<CellDataStat>
}

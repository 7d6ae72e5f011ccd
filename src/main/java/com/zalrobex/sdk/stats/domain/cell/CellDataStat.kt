/*
 * Adds two dates, firstCellDate and locationDate, to a NetworkCellStat.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.utils.date.WeplanDate

interface CellDataStat: NetworkCellStat {
    val firstCellDate: WeplanDate
    val locationDate: WeplanDate
}

/*
 * Storage contract for raw cell samples: create stores one, getData returns those between two
 * dates.
 */
package com.zalrobex.sdk.stats.repository.cell.datasource

import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.utils.date.WeplanDate

interface NetworkCellStatDataSource<MODEL: NetworkCellStat> {
    fun create(networkCellStat: NetworkCellStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

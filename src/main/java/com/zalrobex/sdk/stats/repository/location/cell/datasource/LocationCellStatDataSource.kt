/*
 * Storage contract for location cell stats: MODEL is out-variant, so create takes the base
 * LocationCellStat while getData returns MODEL.
 */
package com.zalrobex.sdk.stats.repository.location.cell.datasource

import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.utils.date.WeplanDate

internal interface LocationCellStatDataSource<out MODEL: LocationCellStat> {
    fun create(stat: LocationCellStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

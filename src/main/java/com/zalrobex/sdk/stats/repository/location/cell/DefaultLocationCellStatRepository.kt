/*
 * Repository that hands every call straight to one LocationCellStatDataSource, with no caching,
 * filtering or checks of its own.
 */
package com.zalrobex.sdk.stats.repository.location.cell

import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStatsRepository
import com.zalrobex.sdk.stats.repository.location.cell.datasource.LocationCellStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultLocationCellStatRepository<DATA: LocationCellStat>(private val datasource: LocationCellStatDataSource<DATA>) :
    LocationCellStatsRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * Takes the base LocationCellStat rather than DATA because the data source's out-variant MODEL
     * can appear only in return types, so create takes the base type.
     */
    override fun add(data: LocationCellStat) {
        datasource.create(data)
    }

}

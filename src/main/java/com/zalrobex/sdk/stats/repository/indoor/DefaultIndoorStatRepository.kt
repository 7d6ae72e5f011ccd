/*
 * Implements IndoorStatsRepository by passing every read and write straight to a single
 * IndoorStatDataSource of the same DATA type.
 */
package com.zalrobex.sdk.stats.repository.indoor

import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.indoor.IndoorStatsRepository
import com.zalrobex.sdk.stats.repository.indoor.datasource.IndoorStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultIndoorStatRepository<DATA : IndoorStat>(
    private val datasource: IndoorStatDataSource<DATA>
) : IndoorStatsRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * This takes any IndoorStat, not only DATA, and passes it to the data source's create.
     */
    override fun add(data: IndoorStat) {
        datasource.create(data)
    }
}

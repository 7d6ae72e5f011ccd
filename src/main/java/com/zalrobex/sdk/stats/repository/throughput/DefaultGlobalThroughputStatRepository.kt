/*
 * Serves global throughput stats by passing each read and write unchanged to the injected data
 * source, which decides how stats are stored and filtered by date.
 */
package com.zalrobex.sdk.stats.repository.throughput

import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStatRepository
import com.zalrobex.sdk.stats.repository.throughput.datasource.GlobalThroughputStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultGlobalThroughputStatRepository<MODEL: GlobalThroughputStat>(
    private val dataSource: GlobalThroughputStatDataSource<MODEL>
) : GlobalThroughputStatRepository<MODEL> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL> {
        return dataSource.getData(dateStart, dateEnd)
    }

    /**
     * Accepts any GlobalThroughputStat rather than only MODEL, because the data source's create
     * takes the base type.
     */
    override fun add(data: GlobalThroughputStat) {
        dataSource.create(data)
    }
}

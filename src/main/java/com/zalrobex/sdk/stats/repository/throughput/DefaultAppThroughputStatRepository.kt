/*
 * Serves app throughput stats by passing each read and write unchanged to the injected data
 * source, which decides how stats are stored and which fall between the two dates.
 */
package com.zalrobex.sdk.stats.repository.throughput

import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStatRepository
import com.zalrobex.sdk.stats.repository.throughput.datasource.AppThroughputStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultAppThroughputStatRepository<MODEL: AppThroughputStat>(
    private val dataSource: AppThroughputStatDataSource<MODEL>
) : AppThroughputStatRepository<MODEL> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL> {
        return dataSource.getData(dateStart, dateEnd)
    }

    /**
     * Takes the base AppThroughputStat rather than MODEL, which matches the parameter of the data
     * source's create.
     */
    override fun add(data: AppThroughputStat) {
        dataSource.create(data)
    }
}

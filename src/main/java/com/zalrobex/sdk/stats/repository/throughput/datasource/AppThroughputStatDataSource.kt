/*
 * Defines the storage for app throughput stats: create stores one stat, and getData returns the
 * stats between two dates as MODEL.
 */
package com.zalrobex.sdk.stats.repository.throughput.datasource

import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.utils.date.WeplanDate

internal interface AppThroughputStatDataSource<MODEL: AppThroughputStat> {
    fun create(globalThroughputStat: AppThroughputStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

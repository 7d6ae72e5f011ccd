/*
 * Defines the storage for global throughput stats: create stores one stat, and getData returns the
 * stats between two dates as MODEL.
 */
package com.zalrobex.sdk.stats.repository.throughput.datasource

import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.utils.date.WeplanDate

internal interface GlobalThroughputStatDataSource<MODEL : GlobalThroughputStat> {
    fun create(globalThroughputStat: GlobalThroughputStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

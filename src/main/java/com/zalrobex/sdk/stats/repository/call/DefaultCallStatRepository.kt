/*
 * Passes every read and write of call statistics straight to one data source, with no caching,
 * filtering or transformation in between.
 */
package com.zalrobex.sdk.stats.repository.call

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatsRepository
import com.zalrobex.sdk.stats.repository.call.datasource.CallStatDataSource
import com.zalrobex.utils.date.WeplanDate

class DefaultCallStatRepository<DATA: CallStat>(
        private val datasource: CallStatDataSource<DATA>
) : CallStatsRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * Accepts any CallStat rather than DATA, matching the data source's create signature.
     */
    override fun add(data: CallStat) {
        datasource.create(data)
    }

}

/*
 * Ping stats repository that hands reads and writes straight to one PingStatDataSource, adding
 * nothing of its own.
 */
package com.zalrobex.sdk.stats.repository.ping

import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.domain.ping.PingStatsRepository
import com.zalrobex.sdk.stats.repository.ping.datasource.PingStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultPingStatRepository<DATA: PingStat>(private val datasource: PingStatDataSource<DATA>) :
    PingStatsRepository<DATA> {

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * Takes the base PingStat because the out-variant MODEL of the data source allows DATA only in
     * return types.
     */
    override fun add(data: PingStat) {
        datasource.create(data)
    }

}

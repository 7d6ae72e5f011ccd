/*
 * Serves SDK life stats by passing each call unchanged to the injected data source, which decides
 * how stats are stored and filtered by date.
 */
package com.zalrobex.sdk.stats.repository.service

import com.zalrobex.sdk.stats.domain.service.SdkLifeStat
import com.zalrobex.sdk.stats.domain.service.SdkLifeStatRepository
import com.zalrobex.sdk.stats.repository.service.datasource.SdkLifeStatDataSource
import com.zalrobex.utils.date.WeplanDate

internal class DefaultSdkLifeStatRepository<DATA: SdkLifeStat>(private val datasource: SdkLifeStatDataSource<DATA>) :
    SdkLifeStatRepository<DATA> {
    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return datasource.getData(dateStart, dateEnd)
    }

    /**
     * Takes the base SdkLifeStat rather than DATA, which matches the parameter of the data
     * source's create.
     */
    override fun add(data: SdkLifeStat) {
        datasource.create(data)
    }
}

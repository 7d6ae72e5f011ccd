/*
 * Defines the storage the SDK life stat repository delegates to: it writes one stat and reads the
 * stats between two dates.
 */
package com.zalrobex.sdk.stats.repository.service.datasource

import com.zalrobex.sdk.stats.domain.service.SdkLifeStat
import com.zalrobex.utils.date.WeplanDate

internal interface SdkLifeStatDataSource<MODEL: SdkLifeStat> {
    fun create(sdkLifeStat: SdkLifeStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

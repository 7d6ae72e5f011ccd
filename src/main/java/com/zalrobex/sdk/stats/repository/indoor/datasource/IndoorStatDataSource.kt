/*
 * Storage contract for indoor stats: create accepts any IndoorStat, and getData returns MODEL
 * items between two dates.
 */
package com.zalrobex.sdk.stats.repository.indoor.datasource

import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.utils.date.WeplanDate

internal interface IndoorStatDataSource<out MODEL: IndoorStat> {
    fun create(stat: IndoorStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

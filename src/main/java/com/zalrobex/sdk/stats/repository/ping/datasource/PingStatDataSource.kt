/*
 * Storage contract for ping stats: create takes any PingStat, and getData returns the MODEL
 * subtype between two dates.
 */
package com.zalrobex.sdk.stats.repository.ping.datasource

import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.utils.date.WeplanDate

internal interface PingStatDataSource<out MODEL: PingStat> {
    fun create(pingStat: PingStat)
    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>
}

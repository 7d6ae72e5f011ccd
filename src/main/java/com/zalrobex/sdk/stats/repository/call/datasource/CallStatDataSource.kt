/*
 * Storage contract that writes any CallStat and reads MODEL records back for a date range.
 */
package com.zalrobex.sdk.stats.repository.call.datasource

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.utils.date.WeplanDate

interface CallStatDataSource<MODEL: CallStat> {

    fun create(callStat: CallStat): Unit

    fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<MODEL>

}

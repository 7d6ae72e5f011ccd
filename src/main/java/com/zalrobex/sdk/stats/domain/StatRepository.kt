/*
 * Generic store contract: add one MODEL record, read back INSTANCE records between two dates.
 */
package com.zalrobex.sdk.stats.domain

import com.zalrobex.utils.date.WeplanDate

interface StatRepository<MODEL, out INSTANCE : MODEL> {

    fun add(data: MODEL)

    fun getData(dateStart: WeplanDate,
                dateEnd: WeplanDate): List<INSTANCE>
}

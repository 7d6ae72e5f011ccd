/*
 * Pairs an event value of type T with its date and SIM info.
 */
package com.zalrobex.sdk.stats.domain.event

import com.zalrobex.sdk.stats.domain.sim.SimStat
import com.zalrobex.utils.date.WeplanDate

interface SimEventStat<T> {
    val event: T
    val date: WeplanDate
    val simInfo: SimStat
}

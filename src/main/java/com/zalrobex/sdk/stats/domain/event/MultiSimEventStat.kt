/*
 * Collects SIM events; latestEvent requires a non-empty events list.
 */
package com.zalrobex.sdk.stats.domain.event

interface MultiSimEventStat<T> {
    val events: List<SimEventStat<T>>

    val latestEvent: SimEventStat<T>
        get() = events.maxByOrNull { it.date.millis }!!
}

/*
 * Callback that receives each new event pushed by an event detector.
 */
package com.zalrobex.sdk.stats.event

interface EventListenerStat<T> {
    fun onNewEvent(event: T)
}

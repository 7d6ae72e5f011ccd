/*
 * Lets callers poll a status getter and also subscribe to events pushed to them as they are
 * detected.
 */
package com.zalrobex.sdk.stats.event

interface EventDetectorStat<T>: EventGetterStat<T> {

    fun isActive(): Boolean

    fun addListener(
        onNewEvent: (T) -> Unit
    ): EventListenerStat<T> {
        // The wrapper is registered through the abstract overload and then returned, so the caller
        // can later pass it to removeListener.
        return object: EventListenerStat<T> {
                    override fun onNewEvent(event: T) {
                        onNewEvent(event)
                    }
                }.apply { addListener(this) }
    }

    fun addListener(listener: EventListenerStat<T>)
    fun removeListener(listener: EventListenerStat<T>)
    fun clearListeners()
}

package com.zalrobex.weplansdk

/**
 * A stream is itself an EventDetector and can subscribe to other sources of the same event type T.
 */
interface EventStream<T> : EventDetector<T> {

    fun subscribe(eventSource: EventDetector<T>)
}

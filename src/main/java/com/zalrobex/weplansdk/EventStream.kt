package com.zalrobex.weplansdk

/**
 * A stream is itself an EventSource and can subscribe to other sources of the same event type T.
 */
interface EventStream<T> : EventSource2<T> {

    fun subscribe(eventSource: EventSource2<T>)
}

package com.zalrobex.weplansdk

/**
 * A stream is itself an EventSource and can subscribe to other sources of the same event type T.
 */
interface EventStream<T> : EventSource2<T> {

    fun subscribe(eventSource: EventSource2<T>)

    /**
     * What every stream does the same way: wrap the callbacks into a listener and attach it, and
     * read the latest detected status.
     */
    object EventStreamDefaults {
        fun <T> subscribeWith(stream: EventStream<T>, onError: (SdkError) -> Unit, onNewEvent: (T) -> Unit): NamedSource<T> {
            val listener = object : NamedSource<T> {
                override fun emit(t: T) {
                    onNewEvent(t)
                }
                override fun getName(): String? = null
                override fun notifyError(sdkError: SdkError) {
                    onError(sdkError)
                }
            }
            stream.attachListener(listener)
            return listener
        }

        fun <T> getCurrentValue(stream: EventStream<T>): T? = stream.latestStatus?.status

        fun <T> getLastValue(stream: EventStream<T>): T? = stream.latestStatus?.status
    }
}

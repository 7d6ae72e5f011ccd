package com.zalrobex.weplansdk

interface EventDetector<T>: DataStatusHolder<T> {

    /**
     * The returned wrapper is the object that gets registered. Keep it for detachListener. Errors
     * are ignored unless onError is given.
     */
    fun addListener(onError: (SdkError) -> Unit = {}, onNewEvent: (T) -> Unit): NamedSource<T> {
        val listener = object : NamedSource<T> {
            override fun emit(value: T) {
                onNewEvent(value)
            }
            override fun getName(): String? = null
            override fun notifyError(error: SdkError) {
                onError(error)
            }
        }
        attachListener(listener)
        return listener
    }

    fun attachListener(listener: NamedSource<T>)
    fun detachListener(listener: NamedSource<T>)
    fun clearListeners()
    fun isActive(): Boolean
    fun getEventNames(): List<String>
}

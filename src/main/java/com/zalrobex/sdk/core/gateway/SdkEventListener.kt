/*
 * Callback for events of type T with an optional integer and payload, exposing an SdkEvent type.
 */
package com.zalrobex.sdk.core.gateway

interface SdkEventListener<T> {
    fun onNewEvent(event: T, arg: Int? = null, extra: Any? = null)
    val type: SdkEvent
}

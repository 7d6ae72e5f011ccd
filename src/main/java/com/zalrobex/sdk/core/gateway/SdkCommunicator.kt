/*
 * Client interface for registering event listeners and requesting SDK actions. Each action request
 * takes two integer arguments that default to zero and can carry a completion callback.
 */
package com.zalrobex.sdk.core.gateway

interface SdkCommunicator {

    fun addSdkEventListener(eventListener: SdkEventListener<Any>)

    /**
     * The init-specific variants cast to SdkEventListener<Any> and delegate, so a single registry
     * holds both kinds of listener.
     */
    @Suppress("UNCHECKED_CAST")
    fun addSdkInitEventListener(eventListener: SdkEventListener<SdkInitEvent>) {
        this.addSdkEventListener(eventListener as SdkEventListener<Any>)
    }

    fun removeSdkEventListener(eventListener: SdkEventListener<Any>)

    @Suppress("UNCHECKED_CAST")
    fun removeSdkInitEventListener(eventListener: com.zalrobex.sdk.core.gateway.SdkEventListener<SdkInitEvent>) {
        this.removeSdkEventListener(eventListener as com.zalrobex.sdk.core.gateway.SdkEventListener<Any>)
    }

    fun requestSdkAction(sdkAction: SdkAction, arg1: Int = 0, arg2: Int = 0)

    fun requestSdkAction(sdkAction: SdkAction, arg1: Int = 0, arg2: Int = 0, callback: () -> Unit)
}

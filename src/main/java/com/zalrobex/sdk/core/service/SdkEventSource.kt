package com.zalrobex.sdk.core.service

import com.zalrobex.sdk.core.gateway.SdkCommunicator

/**
 * Lifecycle contract for the SDK service seen from the host process: bind/shutdown (unbind),
 * start/stopService, and a bound-state query.
 */
interface SdkEventSource<SERVICE>: SdkCommunicator {
    fun start()
    fun stopService()

    fun bind()
    fun shutdown()

    fun isBound(): Boolean
}

package com.zalrobex.sdk.core.service

import com.zalrobex.sdk.core.gateway.SdkCommunicator

/**
 * Lifecycle contract for an event source: start/stop, pause/resume, and a running-state query.
 */
internal interface SdkEventSource<SERVICE>: SdkCommunicator {
    fun start()
    fun stop()

    fun pause()
    fun resume()

    fun isRunning(): Boolean
}

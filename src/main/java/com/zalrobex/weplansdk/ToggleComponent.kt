/*
 * Base for event sources that are switched on and off. The enabled flag gates monitoring, and the
 * running flag stops onStart or onStop from running twice in a row. start marks the component
 * enabled, attaches a no-op listener and begins monitoring.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger

abstract class ToggleComponent<T> : BaseEventSource<T>(), Startable<T> {

    /**
     * This listener ignores every error and emitted value.
     */
    private val listener: EmptyListener = EmptyListener()

    private var running: Boolean = false

    private var enabled: Boolean = false

    override fun start() {
        Logger.info("Enabling ${javaClass.simpleName}")

        // The flag has to be set first, because startMonitoring returns early while enabled is
        // false.
        enabled = true
        attachListener(listener)
        startMonitoring()
    }

    override fun stop() {
        Logger.info("Disabling ${javaClass.simpleName}")

        detachListener(listener)
        // enabled is cleared after stopMonitoring(), which returns early while it is false.
        stopMonitoring()
        enabled = false
    }


    final override fun startMonitoring() {
        // Before start() this does nothing; after it, repeated calls run onStart only once until
        // stopMonitoring resets running.
        if (!enabled || running) return
        running = true
        onStart()
    }

    final override fun stopMonitoring() {
        if (!enabled || !running) return
        running = false
        onStop()
    }

    abstract fun onStart()

    abstract fun onStop()

    private inner class EmptyListener : NamedSource<T> {
        override fun notifyError(error: SdkError) { }
        override fun emit(t: T) { }
    }
}

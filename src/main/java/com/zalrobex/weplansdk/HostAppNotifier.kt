package com.zalrobex.weplansdk

/**
 * Reports SDK errors to the host app through the stats registry.
 */
object HostAppNotifier {

    fun notifyHostApp(message: String, exception: Throwable?) {
        StatsManager.notifyHostApp(message, exception, null)
    }

    fun logError(registry: StatsRegistry, message: String, exception: Throwable?) {
        registry.notifyHostApp(message, exception, null)
    }
}

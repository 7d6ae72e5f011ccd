package com.zalrobex.weplansdk

/**
 * The parts of the SDK that report their errors to the host app.
 */
enum class NotifierType {
    Api;

    fun notifyHostApp(message: String, throwable: Throwable?) {
        HostAppNotifier.notifyHostApp(message, throwable)
    }
}

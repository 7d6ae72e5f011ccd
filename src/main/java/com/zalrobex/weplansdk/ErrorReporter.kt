package com.zalrobex.weplansdk

/**
 * Reports SDK errors to the host app, with how serious they are.
 */
object ErrorReporter {

    fun report(level: ErrorLevel, message: String, throwable: Throwable?) {
        when (level) {
            ErrorLevel.Error -> HostAppNotifier.notifyHostApp(message, throwable)
        }
    }
}

package com.zalrobex.weplansdk

/**
 * How serious a notification to the host app is.
 */
enum class ErrorLevel {
    Error
}

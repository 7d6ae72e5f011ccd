package com.zalrobex.weplansdk

/**
 * Whether the host app is in the foreground (ACTIVE) or not.
 */
enum class AppState {
    ACTIVE,
    INACTIVE
}

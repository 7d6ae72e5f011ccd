/*
 * Initialisation outcomes keyed by codes 1 to 3; get returns Unknown when no code matches.
 */
package com.zalrobex.sdk.core.gateway

enum class SdkInitEvent(val code: Int) {
    Unknown(-1),
    Ok(1),
    Error(2),
    Settings(3)
    ;

    companion object {
        operator fun get(code: Int): SdkInitEvent = values().firstOrNull { it.code == code } ?: Unknown
    }
}

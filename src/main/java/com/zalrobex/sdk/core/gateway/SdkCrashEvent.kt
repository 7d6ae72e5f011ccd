/*
 * Crash event kinds keyed by integer code, with Unknown for codes that match nothing.
 */
package com.zalrobex.sdk.core.gateway

internal enum class SdkCrashEvent(val code: Int) {
    Unknown(-1),
    Default(1)
    ;

    companion object {
        operator fun get(code: Int): SdkCrashEvent = values().firstOrNull { it.code == code } ?: Unknown
    }
}

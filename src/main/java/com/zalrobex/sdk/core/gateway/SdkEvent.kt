/*
 * Top-level SDK event kinds with codes 201 to 203; any other code maps to Unknown.
 */
package com.zalrobex.sdk.core.gateway

enum class SdkEvent(val code: Int) {
    Unknown(-1),
    Init(201),
    Auth(202),
    Crash(203),
    ;

    companion object {
        operator fun get(code: Int): SdkEvent = values().firstOrNull {
            it.code == code
        } ?: Unknown
    }
}

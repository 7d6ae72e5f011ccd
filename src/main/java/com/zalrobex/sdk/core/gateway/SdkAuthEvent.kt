/*
 * Authentication event kinds with integer codes; get returns the first constant whose code
 * matches, else Unknown.
 */
package com.zalrobex.sdk.core.gateway

internal enum class SdkAuthEvent(val code: Int) {
    Unknown(-1),
    ApiTokenRefreshed(-1),
    AmazonCredentialRefreshed(-1)
    ;

    companion object {
        operator fun get(code: Int): SdkAuthEvent = values().firstOrNull {
            it.code == code
        } ?: Unknown
    }
}

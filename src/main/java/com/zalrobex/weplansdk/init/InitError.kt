package com.zalrobex.weplansdk.init

/**
 * Errors raised while the SDK service starts.
 */
sealed class InitError(code: Int, message: String) : SdkError(code, message) {
    sealed class Sdk(code: Int, message: String) : InitError(code, message) {
        object Generic : Sdk(10, "The SDK service could not start")
    }
}

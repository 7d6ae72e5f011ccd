/*
 * Error results: the shared UnknownError object, or a MessageError carrying custom text.
 */
package com.zalrobex.weplansdk

sealed class SdkError(val message: String) {
    object UnknownError : SdkError("Unknown")
    class MessageError(message: String) : SdkError(message)
}

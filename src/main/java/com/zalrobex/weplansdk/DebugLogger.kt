package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger

/**
 * Debug trace of the SDK. Each message is written to the log when it is made; from() writes it
 * again under the tag of the part it comes from, with any details.
 */
object DebugLogger {

    fun log(message: String): Message {
        Logger.Log.info(message)
        return Message(message)
    }

    class Message(private val message: String) {
        fun from(source: String, vararg details: Any?) {
            Logger.Log.tag(source).info("$message ${details.joinToString(" ")}".trim())
        }
    }
}

package com.zalrobex.utils.logger

/**
 * The project's logging facade: `Logger.info(..)`, `Logger.tag("X").info(..)` from Kotlin,
 * `Logger.Log.error(..)` from Java. It hands every line to [LoggerInstance.logger].
 */
class Logger private constructor() {
    companion object Log : LoggerWrapper by LoggerInstance.logger {
        /** A log line under [message] that details are added to: `Logger.entry("x").add("Tag", "detail")`. */
        fun entry(message: String): Entry = Entry(message)
    }

    /** Each added detail is logged at info level under its tag, after the entry's message. */
    class Entry(private val message: String) {
        fun add(tag: String, detail: String): Entry {
            Log.tag(tag).info("$message: $detail")
            return this
        }
    }
}

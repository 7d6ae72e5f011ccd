package com.zalrobex.utils.logger

/**
 * The project's logging facade: `Logger.info(..)`, `Logger.tag("X").info(..)` from Kotlin,
 * `Logger.Log.error(..)` from Java. It hands every line to [LoggerInstance.logger].
 */
class Logger private constructor() {
    companion object Log : LoggerWrapper by LoggerInstance.logger
}

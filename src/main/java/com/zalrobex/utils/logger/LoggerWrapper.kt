package com.zalrobex.utils.logger

/**
 * What the project logs through: a message with format arguments at info, debug or error level,
 * optionally under a tag.
 */
interface LoggerWrapper {
    fun tag(tag: String): LoggerWrapper
    fun info(message: String?, vararg args: Any?)
    fun debug(message: String?, vararg args: Any?)
    fun error(throwable: Throwable?, message: String?, vararg args: Any?)
}

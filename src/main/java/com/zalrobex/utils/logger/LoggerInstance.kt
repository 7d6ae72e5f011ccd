/*
 * Singleton exposing one shared TimberLogger through the LoggerWrapper type, created on first
 * access of the object.
 */
package com.zalrobex.utils.logger

object LoggerInstance {

    init {
        initialize()
    }

    private var INITIALIZED = false

    private fun initialize() {
        if (INITIALIZED) {
            return
        }
    }

    val logger: LoggerWrapper = TimberLogger()

    fun isInit(): Boolean = INITIALIZED
}

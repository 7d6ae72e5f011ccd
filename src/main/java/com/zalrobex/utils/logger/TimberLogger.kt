package com.zalrobex.utils.logger

import timber.log.Timber

/** Logs through Timber: the trees that the app plants decide where the lines go. */
class TimberLogger(private val tag: String? = null) : LoggerWrapper {

    private val tree: Timber.Tree
        get() = if (tag == null) Timber.asTree() else Timber.tag(tag)

    override fun tag(tag: String): LoggerWrapper = TimberLogger(tag)

    override fun info(message: String?, vararg args: Any?) = tree.i(message, *args)

    override fun debug(message: String?, vararg args: Any?) = tree.d(message, *args)

    override fun error(throwable: Throwable?, message: String?, vararg args: Any?) = tree.e(throwable, message, *args)
}

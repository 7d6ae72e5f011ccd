package com.zalrobex.tutarifa.clean.domain

/**
 * Adds a synchronous path; now() may return null, so callers must handle a missing result.
 */
interface CommandExecutor<out Command, in Callback>  : AsyncCommandListener<Callback> {

    /**
     * Returns response for this command synchronously
     */
    fun now(): Command?
}

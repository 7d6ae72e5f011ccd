package com.zalrobex.tutarifa.clean.domain

/**
 * Starts the command without waiting; nothing is returned to the caller.
 */
interface AsyncCommandExecutor {

    /**
     * Executes the command in background
     */
    fun inBackground()
}

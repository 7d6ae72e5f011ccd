package com.zalrobex.tutarifa.clean.domain

/**
 * Callback is contravariant, and listening returns an executor so calls chain into inBackground().
 */
interface AsyncCommandListener<in Callback> : AsyncCommandExecutor {

    /**
     * Registers the callback that receives the result of an async execution
     *
     * @param callback from caller
     */
    fun listening(callback: Callback): AsyncCommandExecutor
}

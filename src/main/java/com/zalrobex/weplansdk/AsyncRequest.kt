/*
 * Callback-based request contract: an implementation registers a ResponseCallback and returns a
 * Refreshable handle. fetch adapts plain error and success lambdas into that callback.
 */
package com.zalrobex.weplansdk

interface AsyncRequest<RESPONSE: Any?> : CommandCallback<RESPONSE, ResponseCallback<RESPONSE>> {

    /**
     * Wraps the two lambdas in a ResponseCallback and hands it to register(callback). The returned
     * Refreshable comes from that call.
     */
    fun fetch(error: (code: Int, message: String?) -> Unit, success: (RESPONSE?) -> Unit): Refreshable {

        val callback = object: ResponseCallback<RESPONSE> {
            override fun onError(code: Int, message: String?) {
                error(code, message)
            }

            override fun onSuccess(response: RESPONSE?) {
                success(response)
            }
        }

        return register(callback)
    }

    /**
     * Request that never calls back: its command is null, and register drops the callback and
     * returns the shared EmptyCall.
     */
    object NoOpAsyncRequest : AsyncRequest<Nothing?> {
        override fun getCommand(): Nothing? = null

        override fun register(callback: ResponseCallback<Nothing?>): Refreshable {
            return EmptyCall
        }

        override fun refresh() {

        }

    }

    /**
     * Handle whose refresh has no effect.
     */
    private object EmptyCall: Refreshable {
        override fun refresh() {

        }
    }
}

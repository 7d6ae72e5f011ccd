/*
 * Defines a sync runner that reports upload progress through one replaceable SendCallback.
 * listening wraps plain lambdas in a callback, and register takes a ready callback; both install
 * it through setCallback and return the runner itself as the Refreshable. getCallbackOrDefault
 * lets senders report events without null checks by falling back to a no-op callback.
 */
package com.zalrobex.weplansdk

interface SyncRunner: CallbackRequest<SyncRunner.SendCallback> {

    /**
     * Every event except maxRetryReached defaults to a no-op lambda, so callers must at least say
     * what to do when retries run out.
     */
    fun listening(dataSentStart: () -> Unit = {},
                  allDataSentOk: () -> Unit = {},
                  dataBatchSentOk: () -> Unit = {},
                  dataBatchRejected: () -> Unit = {},
                  dataBatchSentError: (NetworkErrorType) -> Unit = {},
                  maxRetryReached: () -> Unit): Refreshable {

        setCallback(object: SendCallback {

            override fun onDataSentStart() {
                dataSentStart()
            }

            override fun onAllDataSentOk() {
                allDataSentOk()
            }

            override fun onDataBatchSentOk() {
                dataBatchSentOk()
            }

            override fun onDataBatchRejected() {
                dataBatchRejected()
            }

            override fun onDataBatchSentError(error: NetworkErrorType) {
                dataBatchSentError(error)
            }

            override fun onMaxRetryReached() {
                maxRetryReached()
            }
        })
        return this
    }

    fun setCallback(callback: SendCallback?)

    fun getCallback(): SendCallback?

    override fun register(callback: SendCallback): Refreshable {
        setCallback(callback)
        return this
    }

    fun getCallbackOrDefault(): SendCallback {
        // When no callback is set, a new EmptyCallback is built on each call, so any reported
        // event is silently dropped.
        return getCallback() ?: EmptyCallback()
    }

    interface SendCallback {
        fun onDataSentStart()
        fun onAllDataSentOk()
        fun onDataBatchSentOk()
        fun onDataBatchRejected()
        fun onDataBatchSentError(error: NetworkErrorType)
        fun onMaxRetryReached()
    }

    private class EmptyCallback: SendCallback {
        override fun onDataSentStart() {}
        override fun onAllDataSentOk() {}
        override fun onDataBatchSentOk() {}
        override fun onDataBatchRejected() {}
        override fun onDataBatchSentError(error: NetworkErrorType) {}
        override fun onMaxRetryReached() {}
    }
}

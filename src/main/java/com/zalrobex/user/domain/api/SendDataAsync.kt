/*
 * Defines the callback contract for data sending and lets a caller attach either a
 * SendDataCallback or a set of lambdas. Each listening overload stores the callback and returns
 * this object. The callback property never yields null: without a stored callback it hands out a
 * new do-nothing instance.
 */
package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener

interface SendDataAsync : AsyncCommandListener<SendDataAsync.SendDataCallback> {
    interface SendDataCallback {
        fun onDataSentStart()
        fun onAllDataSentOk()
        fun onDataBatchSentOk()
        fun onDataBatchRejected()
        fun onDataBatchSentError(error: DataApiError)
        fun onMaxRetryReached()
    }

    var sendDataCallback: SendDataCallback?

    fun listening(callback: SendDataCallback): AsyncCommandExecutor {
        // This replaces any earlier callback, since only one is held at a time.
        this.sendDataCallback = callback
        return this
    }

    /**
     * Every lambda except maxRetryReached defaults to doing nothing, so callers must at least
     * handle the retry limit.
     */
    fun listening(
        dataSentStart: () -> Unit = {},
        allDataSentOk: () -> Unit = {},
        dataBatchSentOk: () -> Unit = {},
        dataBatchRejected: () -> Unit = {},
        dataBatchSentError: (DataApiError) -> Unit = {},
        maxRetryReached: () -> Unit,
    ): AsyncCommandExecutor {
        this.sendDataCallback = object : SendDataCallback {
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
            override fun onDataBatchSentError(error: DataApiError) {
                dataBatchSentError(error)
            }
            override fun onMaxRetryReached() {
                maxRetryReached()
            }
        }
        return this
    }

    /**
     * A fresh EmptySendDataCallback is created on each read while sendDataCallback is null, so
     * senders can call it without null checks.
     */
    val callback: SendDataCallback
        get() = sendDataCallback ?: EmptySendDataCallback()

    private class EmptySendDataCallback : SendDataCallback {
        override fun onDataSentStart() {}
        override fun onAllDataSentOk() {}
        override fun onDataBatchSentOk() {}
        override fun onDataBatchRejected() {}
        override fun onDataBatchSentError(error: DataApiError) {}
        override fun onMaxRetryReached() {}
    }
}

/*
 * Sends data batches one at a time, retrying until a send succeeds or a cap is reached. Each
 * refresh pulls the next batch on a background thread, checks it, and sends it through an
 * AsyncRequest. The batch's ResponseCallback handles the outcome and then calls refresh again, so
 * the loop keeps going by itself. The attempts counter is shared by both paths: each send
 * increments it and each success resets it. Subclasses supply the data, the request and the
 * outcome handlers.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SyncRunner.SendCallback

abstract class DataSender<DATA, RESPONSE>(private val maxAttempts: Int = 3) :
    SyncRunner {

    /**
     * Counts sends since the last success. With the default of 3, three failures in a row make the
     * fourth refresh report onMaxRetryReached.
     */
    private var attempts: Int = 0

    private var callback: SendCallback? = null

    override fun setCallback(callback: SendCallback?) {
        this.callback = callback
    }

    override fun getCallback(): SendCallback? = callback

    /**
     * Work runs inside doAsync. There are three outcomes: the cap is reached, a valid batch is
     * sent, or an invalid batch is taken to mean nothing is left and onAllDataSentOk is reported.
     */
    override fun refresh() {
        doAsync {
            if (attempts < maxAttempts) {
                val data = getNextData()

                if (isDataValid(data)) {
                    getCallbackOrDefault().onDataSentStart()
                    createRequest(data).register(createCallback(data)).refresh()
                    attempts++
                } else {
                    getCallbackOrDefault().onAllDataSentOk()
                }

            } else getCallbackOrDefault().onMaxRetryReached()
        }
    }

    /**
     * Optional hook with no default behaviour. It is called with false after every error and with
     * true after every success.
     */
    open fun setSending(sending: Boolean) {
    }

    abstract fun getNextData(): DATA
    abstract fun createRequest(data: DATA): AsyncRequest<RESPONSE>
    protected abstract fun isDataValid(data: DATA): Boolean
    abstract fun markSent(data: DATA)
    abstract fun reduceData(data: DATA): DATA?
    abstract fun onDataRejected(data: DATA)
    abstract fun onDataError(data: DATA)

    private fun createCallback(data: DATA): ResponseCallback<RESPONSE> = object : ResponseCallback<RESPONSE> {

        override fun onError(code: Int, error: String?) {
            // A 404 skips error-type parsing: the batch is rejected and reported as
            // UNREACHABLE_HOST.
            if (code != 404) {

                val netErrorType = NetworkErrorType.fromMessage(error)

                when (netErrorType) {
                    // These two types go to onDataError rather than onDataRejected and are
                    // reported as a rejected batch.
                    NetworkErrorType.ABORTED, NetworkErrorType.BAD_NETWORK_COUNTRY_ISO -> {
                        onDataError(data)
                        getCallbackOrDefault().onDataBatchRejected()
                    }
                    NetworkErrorType.DATA_LIMIT -> {
                        // No more retries; only a reduced batch is tried once more
                        attempts = maxAttempts
                        Logger.Log.info("Data Limit Error detected in SendData")
                        // A null from reduceData means no smaller batch exists. The reduced
                        // request reports through its own callback, while the refresh below
                        // already sees attempts at the cap.
                        val nextData = reduceData(data)
                        if (nextData != null) {
                            createRequest(nextData)
                                .register(createCallback(nextData))
                                .refresh()
                        } else {
                            onDataRejected(data)
                        }
                    }
                    else -> {
                        onDataRejected(data)
                        getCallbackOrDefault().onDataBatchSentError(netErrorType)
                    }
                }
            } else {
                onDataRejected(data)
                getCallbackOrDefault().onDataBatchSentError(NetworkErrorType.UNREACHABLE_HOST)
            }

            // Every error branch ends here, and refresh then either sends the next batch or
            // reports max retry.
            setSending(false)
            Logger.Log.info("$code: ${error ?: "Error sending data"}")
            refresh()
        }

        override fun onSuccess(response: RESPONSE?) {
            // Reset outside the async block so any later refresh gets the full number of attempts.
            attempts = 0
            doAsync {
                markSent(data)
                getCallbackOrDefault().onDataBatchSentOk()
                setSending(true)
                // Runs after markSent, so the next getNextData call comes after this batch is
                // marked.
                uiThread { refresh() }
            }
        }
    }
}

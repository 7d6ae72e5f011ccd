/*
 * Sends data in repeated batches until nothing remains or the retry limit is hit. Each
 * inBackground call fetches data and sends it if shouldSendData allows, and the response handler
 * then calls inBackground again. Subclasses supply fetching, sending and the handling of success
 * or rejection, while progress goes out through the callback.
 */
package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger

abstract class SendData<DATA, RESPONSE>(
    private var retryLimit: Int = 3
) : SendDataAsync {
    interface SendDataCallback : SendDataAsync.SendDataCallback

    override var sendDataCallback: SendDataAsync.SendDataCallback? = null
    private var retryCount = 0

    protected abstract fun shouldSendData(data: DATA): Boolean
    abstract fun getData(): DATA
    abstract fun sendData(data: DATA): WrapperApi<RESPONSE>
    abstract fun onDataSent(data: DATA)
    abstract fun onDataRejected(data: DATA)
    open fun logDataSent(success: Boolean) {}

    override fun inBackground() {
        // retryCount goes back to 0 only on success, so with the default limit of 3, three sends
        // in a row without success make the next call report onMaxRetryReached.
        if (retryCount < retryLimit) {
            val data = getData()
            if (shouldSendData(data)) {
                callback.onDataSentStart()
                sendData(data).listening(createResponseHandler(data))
                    .inBackground()
                retryCount++
            } else {
                callback.onAllDataSentOk()
            }
        } else {
            callback.onMaxRetryReached()
        }
    }

    private fun createResponseHandler(data: DATA): WrapperApi.ApiResponse<RESPONSE> {
        return object : WrapperApi.ApiResponse<RESPONSE> {
            override fun onSuccessfulResponse(response: RESPONSE?) {
                retryCount = 0
                onDataSent(data)
                callback.onDataBatchSentOk()
                logDataSent(true)
                inBackground()
            }

            override fun onError(code: Int, message: String?) {
                when (code) {
                    // A 404 is reported as UNREACHABLE_HOST whatever the message says.
                    404 -> callback.onDataBatchSentError(DataApiError.UNREACHABLE_HOST)
                    else -> {
                        when (val error = DataApiError.get(message)) {
                            // These two errors drop the batch through onDataRejected instead of
                            // reporting a send error, and the loop still continues.
                            DataApiError.ABORTED,
                            DataApiError.BAD_NETWORK_COUNTRY_ISO -> {
                                onDataRejected(data)
                                callback.onDataBatchRejected()
                            }
                            else -> callback.onDataBatchSentError(error)
                        }
                    }
                }
                logDataSent(false)
                Logger.Log.info(message ?: "Error sending data")
                inBackground()
            }
        }
    }
}

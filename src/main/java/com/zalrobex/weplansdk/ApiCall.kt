/*
 * Wraps a Retrofit Call so its result can go to a registered ResponseCallback asynchronously, or
 * be read synchronously. refresh enqueues a fresh clone from a background task. A successful
 * response goes to onSuccess, a non-success response goes through handleErrorResponse, and a
 * transport failure goes through handleError with code -1. Results reach the caller only after
 * register, because the default callback discards them.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.google.gson.GsonBuilder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
internal open class ApiCall<BODY> (
    private val call: Call<BODY>,
    sdkAuthRepository: SdkCredentialRepository
) : AsyncRequest<BODY> {

    /**
     * Starts as a no-op, so a refresh before register drops its result instead of needing a null
     * check.
     */
    private var callback: ResponseCallback<BODY> = EmptyCallback()

    override fun refresh() {
        doAsync {
            // A Retrofit Call can run only once, so refresh and getCommand each use a clone and
            // the stored call stays reusable.
            call.clone().enqueue(object: Callback<BODY> {

                override fun onFailure(call: Call<BODY>, t: Throwable) {
                    // Exceptions thrown while reporting, including those from the callback itself,
                    // go to the host app instead of escaping the Retrofit callback.
                    try {
                        handleError(t)
                    } catch (e: Exception) {
                        NotifierType.Api.notifyHostApp(
                            message = "Error receiving response error from api",
                            throwable = e
                        )
                    }
                }

                override fun onResponse(call: Call<BODY>, response: Response<BODY>) {
                    try {
                        if (response.isSuccessful) {
                            callback.onSuccess(response.body())
                        } else {
                            handleErrorResponse(response)
                        }
                    } catch (e: Exception) {
                        NotifierType.Api.notifyHostApp(
                            message = "Error receiving response ok from api",
                            throwable = e
                        )
                    }
                }
            })
        }
    }

    override fun fetch(error: (code: Int, message: String?) -> Unit, success: (BODY?) -> Unit): Refreshable
            = super.fetch(error, success)

    override fun register(callback: ResponseCallback<BODY>): Refreshable {
        this.callback = callback
        return this
    }

    private fun handleError(e: Throwable?) {
        e?.let {
            Logger.error(it, "Error sending data")
        }
        // A null throwable or message falls back to the unknown-error text, and -1 marks a failure
        // that has no HTTP status.
        val message = e?.message ?: NetworkErrorType.UNKNOWN.message
        callback.onError(-1, message)
    }

    private fun buildErrorResponse(response: Response<BODY>): ApiResponse {

        return ApiResponse
            .Builder()
            .parseJson(response.errorBody()?.string() ?: "", response.code())
            .build()
    }

    internal open fun handleErrorResponse(response: Response<BODY>) {

        try {
            val errorResponse = buildErrorResponse(response)
            // The callback hears about the error before the report is built. If building the
            // report throws, handleError then sends a second onError with code -1.
            callback.onError(response.code(), errorResponse.message)

            val message = "{" +
                    "code: ${response.code()}," +
                    " message: \"${errorResponse.message}\"," +
                    " request: ${GsonBuilder().create().toJson(call.request())} }"

            NotifierType.Api.notifyHostApp(
                message = "Api Request Error",
                throwable = Exception(message)
            )
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun getCommand(): BODY? {
        return try {
            // A non-success response returns null without calling the callback; only thrown
            // exceptions reach handleError.
            with(call.clone().execute()) { if (isSuccessful) body() else null }
        } catch (e: Exception) {
            handleError(e)
            null
        }
    }

    private class EmptyCallback<BODY>: ResponseCallback<BODY> {

        override fun onError(code: Int, message: String?) {
            // Do nothing
        }

        override fun onSuccess(body: BODY?) {
            // Do nothing
        }
    }
}

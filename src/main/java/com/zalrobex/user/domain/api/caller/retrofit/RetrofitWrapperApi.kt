/*
 * Adapts a Retrofit Call to the WrapperApi contract: the call is either enqueued, with results
 * sent to a listener, or executed synchronously, with the body returned. On success the body goes
 * to the callback. An HTTP error is parsed into an ErrorResponse and passed on with its status
 * code. A thrown failure is reported as code 503 with the unreachable-host message. Errors are
 * also logged through the overridable notifyErrorToHostApp hooks.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.utils.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

open class RetrofitWrapperApi<BODY>(private val call: Call<BODY>) : WrapperApi<BODY> {

    private var responseCallback: WrapperApi.ApiResponse<BODY>? = null

    override fun inBackground() {
        Logger.Log.debug("Retrofit call request")
        // A Retrofit Call can run only once, so a clone is enqueued instead. This lets the same
        // wrapper be run again, as RetrofitDataWrapperApi does for its retry.
        call.clone().enqueue(object : Callback<BODY> {
            override fun onResponse(call: Call<BODY>, response: Response<BODY>) {
                if (response.isSuccessful) {
                    callback.onSuccessfulResponse(response.body())
                } else {
                    notifyError(response)
                }
            }

            override fun onFailure(call: Call<BODY>, t: Throwable) {
                notifyError(t)
                notifyErrorToHostApp(t)
            }
        })
    }

    override fun listening(callback: WrapperApi.ApiResponse<BODY>): AsyncCommandExecutor {
        // Call this before inBackground(); otherwise results go to a no-op listener.
        this.responseCallback = callback
        return this
    }

    /**
     * Executes a clone of the call, as inBackground does, so now() can run again on the same
     * instance. A failed response yields null.
     */
    override fun now(): BODY? {
        return try {
            val response = call.clone().execute()
            return parseBody(response)
        } catch (ex: IOException) {
            notifyError(ex)
            notifyErrorToHostApp(ex)
            Logger.Log.error(ex, "Error in Retrofit WrapperApi")
            return null
        }
    }

    private fun parseBody(response: Response<BODY>): BODY? {
        return if (response.isSuccessful) response.body() else {
            // On this synchronous path, a non-2xx response reaches the listener as 503 with the
            // unreachable-host message, not with the server's status code.
            notifyError(Exception("Response not successful -> msg: ${response.message()}, code: ${response.code()}"))
            return null
        }
    }

    protected open fun notifyError(response: Response<BODY>) {
        try {
            // A missing error body becomes an empty string. Reading the body may throw
            // IOException, which is caught below.
            val errorBody = response.errorBody()?.string().orEmpty()
            val errorResponse = parseError(errorBody, response.code())
            callback.onError(response.code(), errorResponse.message)
            notifyErrorToHostApp(response.code(), errorBody)
        } catch (ex: IllegalStateException) {
            notifyError(ex)
        } catch (ex: IOException) {
            notifyError(ex)
        }
    }

    fun parseError(errorBody: String, code: Int): ErrorResponse {
        return ErrorResponse.Builder().fromString(errorBody, code).build()
    }

    fun notifyError(ex: Throwable? = null) {
        // Every thrown failure reaches the listener as 503, whatever its actual cause.
        callback.onError(503, DataApiError.UNREACHABLE_HOST.error)
        if (ex != null) {
            Logger.Log.error(ex, "Error sending data")
        }
    }

    val callback: WrapperApi.ApiResponse<BODY>
        get() = responseCallback ?: EmptyApiResponse()

    private class EmptyApiResponse<BODY> : WrapperApi.ApiResponse<BODY> {
        override fun onError(code: Int, message: String?) {
            // No-Op
        }

        override fun onSuccessfulResponse(body: BODY?) {
            // No-Op
        }

    }

    open fun notifyErrorToHostApp(code: Int, rawMessage: String) {
        Logger.Log.debug("Call: ${call.request()}, Response: $code, $rawMessage")
        Logger.Log.debug("Error sending data")
    }

    open fun notifyErrorToHostApp(throwable: Throwable) {
        Logger.Log.error(throwable, "Call: ${call.request()}")
    }
}

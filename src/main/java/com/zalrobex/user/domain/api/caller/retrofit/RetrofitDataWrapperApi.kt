/*
 * Adds one automatic repeat to the asynchronous error path. When a non-successful response's error
 * message maps to DataApiError.UNAUTHORIZED, the access token is invalidated through UserManager
 * and the same call is enqueued again. Any other error, or a second UNAUTHORIZED, goes to the
 * listener and to the host-app log.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.DataWrapperApi
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.auth.usecase.UserManager
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class RetrofitDataWrapperApi<BODY>(call: Call<BODY>) : RetrofitWrapperApi<BODY>(call), DataWrapperApi<BODY> {

    // Only one retry with a fresh access token is allowed
    private var retryAllowed = true

    /**
     * Clearing the flag before re-enqueueing sends the next UNAUTHORIZED down the normal error
     * path, so there is at most one retry.
     */
    private fun retryInBackground(): WrapperApi<BODY> {
        retryAllowed = false
        return this
    }

    override fun notifyError(response: Response<BODY>) {
        try {
            val errorBody = response.errorBody()?.string().orEmpty()
            val errorResponse = parseError(errorBody, response.code())
            val error = DataApiError[errorResponse.message]
            if (isRetryable(error)) {
                invalidateAccessToken()
                retryInBackground().inBackground()
            } else {
                callback.onError(response.code(), errorResponse.message)
                notifyErrorToHostApp(response.code(), errorBody)
            }
        } catch (ex: IllegalStateException) {
            notifyError(ex)
            notifyErrorToHostApp(ex)
        } catch (ex: IOException) {
            notifyError(ex)
            notifyErrorToHostApp(ex)
        }
    }

    private fun isRetryable(error: DataApiError): Boolean {
        val tokenExpired = error == DataApiError.UNAUTHORIZED
        return retryAllowed && tokenExpired
    }

    override fun invalidateAccessToken() {
        UserManager.invalidateAccessToken()
    }

}

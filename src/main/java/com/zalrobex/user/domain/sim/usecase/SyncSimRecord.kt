/*
 * Reports the SIM subscription status of the current account to the API and tells the caller
 * whether the call succeeded. send() bundles the account id, the phone-stats permission flag and
 * the repository into a SimSubscriptionStatus. SimStatusSender then runs the call in the
 * background, and SimStatusCallback maps the outcome to the caller's callback.
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger

class SyncSimRecord(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val hasPhoneStatsPermission: () -> Boolean,
    private val dataApiCalls: SdkDataApiCalls
) {

    private val notifySimRecordCall: (SimSubscriptionStatus) -> WrapperApi<EmptyDataResponse> = {
        dataApiCalls.notifySimRecord(it)
    }

    /**
     * The callback receives true on any successful response and false on an error.
     */
    fun send(callback: (Boolean) -> Unit) {
        // Extra data and permission are read at call time, so each send reflects the current
        // state.
        SimSubscriptionStatus(
            getCurrentExtraData.invoke().getWeplanAccountId(),
            hasPhoneStatsPermission.invoke(),
            simRepository
        ).let {
            SimStatusSender(it, notifySimRecordCall, callback).send()
        }
    }

    private class SimStatusSender(
        private val status: SimSubscriptionStatus,
        private val apiCall: (SimSubscriptionStatus) -> WrapperApi<EmptyDataResponse>,
        private val callback: (Boolean) -> Unit
    ) {
        fun send() {
            Logger.Log.info("Sending SimSunscription status Record")
            apiCall.invoke(status)
                .listening(SimStatusCallback(callback))
                .inBackground()
        }

        private class SimStatusCallback(private val callback: (Boolean) -> Unit) : WrapperApi.ApiResponse<EmptyDataResponse> {

            override fun onSuccessfulResponse(response: EmptyDataResponse?) {
                handleResponse(response)
            }

            private fun handleResponse(response: EmptyDataResponse?) {
                // Success is reported even when the response body is null, because the body is not
                // inspected.
                callback(true)
            }

            override fun onError(code: Int, message: String?) {
                Logger.Log.info("Error trying to send a new sim subscription status record")
                callback(false)
            }
        }
    }
}

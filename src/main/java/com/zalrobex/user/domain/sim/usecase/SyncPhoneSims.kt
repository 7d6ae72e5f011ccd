/*
 * Finds phone SIMs whose subscriber id has no SDK record and asks the API to create a record for
 * each one, then stores the result through the repository. sync() filters the SIMs through the
 * repository and builds a SendSimCreationRequest for each SIM with the current account extra data.
 * The request runs in the background, and SimCallback writes the new SDK SIM on success. Failures
 * are only logged, so a SIM left unsynced is picked up again by the next sync().
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger

class SyncPhoneSims(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val dataApiCalls: SdkDataApiCalls
) {

    private val createSimCall: (SimCreation) -> WrapperApi<SimCreationResponse> = {
        dataApiCalls.createSim(it)
    }

    fun sync() {
        getUnsyncedPhoneSims().forEach {
            // Extra data is read again for each SIM, so a change between iterations is used for
            // the later SIMs.
            SendSimCreationRequest(getCurrentExtraData.invoke(), it, simRepository, createSimCall).send()
        }
    }

    // Phone sims with a subscriber id that is not yet stored as sdk sim
    private fun getUnsyncedPhoneSims(): List<PhoneSimSubscription> {
        val phoneSimSubscriptionList = simRepository.getPhoneSimSubscriptionList()
        val sdkSubscriberIds = simRepository.getSdkSimSubscriptionList().map { it.subscriberId }
        // SIMs with an empty subscriber id are skipped, so they are never sent. Example: phone ids
        // [a, b, ""] and SDK ids [a] yield only b.
        return phoneSimSubscriptionList.filter { sim ->
            sim.subscriberId.isNotEmpty() && !sdkSubscriberIds.contains(sim.subscriberId)
        }
    }

    private class SendSimCreationRequest(
        accountExtraDataReadable: AccountExtraDataReadable,
        phoneSimSubscription: PhoneSimSubscription,
        private val repository: SimRepository,
        private val apiCall: (SimCreation) -> WrapperApi<SimCreationResponse>
    ) {

        /**
         * Built once at construction from the account data and the SIM, and the callback receives
         * this same object.
         */
        private val simCreation = SimCreation(accountExtraDataReadable, phoneSimSubscription)

        fun send() {
            Logger.Log.info("Requesting RWD and RLP for sim ${simCreation.sim.rawData.subscriberId}")
            apiCall.invoke(simCreation)
                .listening(SimCallback(repository, simCreation))
                .inBackground()
        }

        class SimCallback(private val repository: SimRepository, private val dataSent: SimCreation): WrapperApi.ApiResponse<SimCreationResponse> {

            override fun onSuccessfulResponse(response: SimCreationResponse?) {
                // A null success body is dropped without storing or logging anything.
                response?.let {
                    SimCreationExtraData(dataSent, it).also { extraData ->
                        repository.create(dataSent.sim.rawData, extraData)
                        Logger.Log.info("New sim created with rwd: ${extraData.getRelationWeplanDeviceId()} and rlp: ${extraData.getRelationLinePlanId()}")
                    }
                }
            }

            override fun onError(code: Int, message: String?) {
                Logger.Log.info("Can not create RWD and RLP for sim ${dataSent.sim.rawData.subscriberId}")
            }

            /**
             * Merges the account id that was sent with the relation ids returned by the API,
             * forming the extra data stored with the new SIM.
             */
            private class SimCreationExtraData(private val simCreation: SimCreation, private val simCreationResponse: SimCreationResponse): AccountExtraDataReadable {
                override fun getWeplanAccountId(): Int {
                    return simCreation.weplanAccountId
                }
                override fun getRelationLinePlanId(): Int {
                    return simCreationResponse.relationLinePlan.id
                }

                override fun getRelationWeplanDeviceId(): Int {
                    return simCreationResponse.relationWeplanDevice.id
                }
            }
        }
    }
}

/*
 * Sends every unsent row of a repository as one batch through the given API call. Afterwards it
 * deletes that batch whether the server accepted or rejected it, so no row is retried. Empty
 * batches are skipped, and the sync policy judges the repository before each send.
 */
package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.weplansdk.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class SyncData<DATA>(
    private val apiCall: (List<DATA>) -> WrapperApi<EmptyDataResponse>,
    private val sendableRepository: SendableDataRepository<DATA>,
    private val syncPolicy: SyncPolicy,
    private val preferencesManager: PreferencesManager,
    private val type: String? = null,
    private val doAction: (Boolean) -> Unit = { }
) : SendData<List<DATA>, EmptyDataResponse>(), SyncPolicy {

    override fun getData(): MutableList<DATA> {
        return sendableRepository.getUnsentData().toMutableList()
    }

    override fun sendData(data: List<DATA>): WrapperApi<EmptyDataResponse> {
        return apiCall(data)
    }

    override fun onDataSent(data: List<DATA>) {
        sendableRepository.deleteData(data)
    }

    override fun onDataRejected(data: List<DATA>) {
        sendableRepository.deleteData(data)
    }

    // An empty repository yields an empty list, so nothing is sent.
    override fun shouldSendData(data: List<DATA>): Boolean = data.isNotEmpty() && canSync(sendableRepository)

    override fun logDataSent(success: Boolean) {
        type?.let {
            // With type "wifi" the outcome goes under "send_wifi_kpi", while a null type skips
            // both the preference and the log.
            preferencesManager.saveBooleanPreference("send_${it}_kpi", success)
            LoggerPersist.Log.info("$success").saveToDatabase("SendData", it)
        }
        doAction.invoke(success)
    }

    override fun canSync(): Boolean = syncPolicy.canSync()

    override fun canSync(sendableDataRepository: SendableRepository): Boolean =
        syncPolicy.canSync(sendableDataRepository)

}

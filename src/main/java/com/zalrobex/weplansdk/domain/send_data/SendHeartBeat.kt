/*
 * Builds a heartbeat from the collaborators provider and sends it through the SDK API. A send is
 * allowed only when the sync policy set by withSyncPolicy permits it, the current extra data has a
 * valid opt-in, this instance has not handled a heartbeat yet, and no earlier heartbeat has been
 * stored as successful. A sent or rejected outcome marks the instance handled and stores the
 * result under send_heartbeat. A sent heartbeat whose cell data sync succeeded also sets
 * heartbeat_success, which blocks every later send.
 */
package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.Heartbeat
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class SendHeartBeat(
    private val dataCollaboratorsProvider: DataCollaboratorsProvider
) : SendData<Heartbeat, Void>(), SyncPolicy {

    private val preferencesManager: PreferencesManager = dataCollaboratorsProvider.preferencesManager
    private val sdkDataApiCalls: SdkDataApiCalls = dataCollaboratorsProvider.sdkDataApiCalls
    /**
     * Set after either outcome, so one instance handles one heartbeat until withSyncPolicy resets
     * it.
     */
    private var dataHandled = false
    /**
     * Stays null until withSyncPolicy is called, and while it is null both shouldSendData and
     * canSync return false.
     */
    private var syncPolicy: SyncPolicy? = null


    override fun getData() = Heartbeat(dataCollaboratorsProvider)

    override fun sendData(data: Heartbeat): WrapperApi<Void> = sdkDataApiCalls.sendHeartbeat(data)

    override fun onDataSent(data: Heartbeat) {
        persistSuccess(data)
        dataHandled = true
        preferencesManager.saveBooleanPreference(sendHeartbeatKey, true)
            .also {
                LoggerPersist.Log.info("true")
                    .saveToDatabase("SendData", "Heartbeat")

            }
    }

    override fun onDataRejected(data: Heartbeat) {
        dataHandled = true
        preferencesManager.saveBooleanPreference(sendHeartbeatKey, false)
            .also {
                LoggerPersist.Log.info("false")
                    .saveToDatabase("SendData", "Heartbeat")
            }
    }

    /**
     * The checks run left to right and stop at the first false one, so the stored preference is
     * read only when the policy, the opt-in and the handled flag all allow a send.
     */
    override fun shouldSendData(data: Heartbeat): Boolean = (syncPolicy?.canSync() ?: false)
        && dataCollaboratorsProvider.currentExtraData.isValidOptIn
        && !dataHandled
        && !hasSuccessPreference(data)

    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return syncPolicy?.canSync(sendableDataRepository) ?: false
    }

    /**
     * Rearms the instance for another round and returns this, so a caller can chain it before
     * sending.
     */
    fun withSyncPolicy(syncPolicy: SyncPolicy): SendHeartBeat {
        this.dataHandled = false
        this.syncPolicy = syncPolicy
        return this
    }

    private fun persistSuccess(heartbeat: Heartbeat) {
        if (isSyncSuccessful(heartbeat)) {
            this.preferencesManager.saveBooleanPreference(heartbeatSuccessKey, true)
        }
    }

    private fun isSyncSuccessful(heartbeat: Heartbeat): Boolean {
        return heartbeat.cellDataSyncStatus.wasSyncSuccessful()
    }

    /**
     * Reads a flag that nothing here ever clears, so after one successful sync no later heartbeat
     * passes shouldSendData.
     */
    private fun hasSuccessPreference(heartbeat: Heartbeat): Boolean {
        return this.preferencesManager.getBooleanPreference(heartbeatSuccessKey, false)
    }

    companion object {
        private const val heartbeatSuccessKey = "heartbeat_success"
        private const val sendHeartbeatKey = "send_heartbeat"
    }

}

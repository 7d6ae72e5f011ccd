/*
 * Fetches SDK login settings from the SDK data source and spreads them to the app. requestSync
 * registers a one-shot callback and refreshes. On success the settings are saved asynchronously,
 * then posted to event listeners, and tag sync is requested with a success flag. On error, tag
 * sync is requested with the flag false. Separately, any change notification stores the current
 * serving cell identity in the cell sample repository.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

class ConfigSyncController(
    private val context: Context
) : BaseEventSource<SdkLoginSettings>(),
    ChangeListener,
    Syncable {

    /**
     * Read once from the sync policy provider at construction; being a var, it can be swapped
     * later.
     */
    override var syncPolicy: BooleanCheck = context.getSyncPolicyProvider().getSyncPolicy()

    private val configRepository: SdkDataSource by lazy {
        context.getRepositoryProvider().getSdkDataSource()
    }

    private val sdkRepository: TelephonyRepository by lazy {
        context.getRepositoryProvider().getTelephonyRepository()
    }

    private val cellRepository: CellIdentitySampleRepository by lazy {
        context.getRepositoryProvider().getCellIdentitySampleRepository()
    }

    private val cellIdentity: CellDataContainer<SdkCellIdentity, CellSignal>?
        get() = sdkRepository.servingCell

    private var syncing: Boolean = false

    private fun applyConfiguration(
        sdkConfiguration: SdkLoginSettings,
        forceSync: Boolean,
        origin: String
    ) {
        // Listeners get the new settings before tag sync is requested for this origin.
        postEvent(sdkConfiguration)
        // The second argument is true on every path through here and false only in
        // ConfigSyncController.onError.
        SyncHandler.requestSyncTags(forceSync, true, listOf(origin))
    }

    override fun onChanged(value: Any?) {
        // The changed value is ignored; any change saves the present serving cell, and a null cell
        // only logs.
        cellIdentity?.also {
            cellRepository.addCellIdentity(it.getCellIdentity())
        } ?: run {
            Logger.Log.info("No cell Identity available to save")
        }
    }

    fun register(sdkConfiguration: SdkLoginSettings) {
        Logger.Log.info("Updating value from register")
        // Applies settings handed in directly, with no fetch and no forced sync.
        applyConfiguration(sdkConfiguration, false, "Register")
    }

    /**
     * Automatic sync is never forced and is tagged with the origin "Auto".
     */
    override fun sync(callback: () -> Unit) = requestSync(false, "Auto", callback)

    override fun startMonitoring() {
        // N/A, not needed to start monitoring
    }

    override fun stopMonitoring() {
        // N/A, not needed to stop monitoring
    }

    fun requestSync(forceSync: Boolean, origin: String, callback: () -> Unit) {
        // Each call registers a new callback carrying its own flags, then triggers a refresh whose
        // result reaches it.
        configRepository
            .events
            .register(ConfigSyncCallback(forceSync, origin, callback))
            .refresh()
    }

    private inner class ConfigSyncCallback(
        private val forceSync: Boolean,
        private val origin: String,
        private val callback: () -> Unit
    ) : ResponseCallback<SdkLoginSettings> {

        override fun onError(code: Int, message: String?) {
            SyncHandler.requestSyncTags(forceSync, false, listOf(origin))
            syncing = false
            callback()
        }

        override fun onSuccess(sdkSettings: SdkLoginSettings?) {
            // With null settings nothing is saved or posted, but the caller's callback still runs.
            sdkSettings?.let {
                sdkSettings.saveSdkSettingsAsync(context) {
                    applyConfiguration(sdkSettings, forceSync, origin)
                    syncing = false
                }
            }
            // Runs right after the save is started, not from its completion block, so it does not
            // wait for applyConfiguration.
            callback()
        }
    }

}

/*
 * Registers the SDK as a Syncable task. sync attaches a RegisterCallback to the SDK data source's
 * event stream and then triggers a refresh. On success the returned settings are saved, then the
 * account is synced and the settings are registered with the service provider. On error the
 * failure is reported and a deferred "Register" sync is requested. Both paths clear registering
 * and then run the caller's callback.
 */
package com.zalrobex.weplansdk

import android.content.Context
import java.util.concurrent.Future

class RegistrationManager(private val context: Context): Syncable {

    private var registering: Boolean = false

    /**
     * Looks up the data source only on first use, so building the manager does not touch the
     * repository provider.
     */
    private val registrationLazy = lazy {
        context.getRepositoryProvider()
            .getSdkDataSource()
    }

    /**
     * Starts from the scan state that the sync policy provider gives.
     */
    override var syncPolicy: BooleanCheck = context.getSyncPolicyProvider().getScanState()

    private val registrationRepository: SdkDataSource
        get() = registrationLazy.value

    override fun syncAsync(callback: (Boolean) -> Unit): Future<Unit> {
        return super.syncAsync(callback)
    }

    override fun isReadyToSync(): Boolean = super.isReadyToSync()

    /**
     * The callback is registered before refresh is called, so a response is not lost if it comes
     * back during the refresh.
     */
    override fun sync(callback: () -> Unit) {
        registrationRepository.getEventStream()
            .register(RegisterCallback(callback))
            .refresh()
    }

    inner class RegisterCallback(private val callback: () -> Unit): ResponseCallback<SdkLoginSettings> {
        override fun onError(code: Int, message: String?) {
            SdkAccountSyncManager.notifyError(if (message != null) {
                SdkError.MessageError(message)
            } else SdkError.UnknownError)
            // Asks for a later retry under the "Register" tag, not immediate and still subject to
            // throttling.
            SyncHandler.requestSyncTags(immediate = false, skipThrottle = false, tags = listOf("Register"))
            registering = false
            callback.invoke()
        }

        override fun onSuccess(settings: SdkLoginSettings?) {
            if (settings != null) {
                // The account sync and service registration run inside the save's completion
                // block, so they only happen once the settings have been saved.
                settings.saveSdkSettingsAsync(context) {
                    SdkAccountSyncManager.syncAccount(sdkAccount = settings.sdkAccount)
                    context.getEventDetectorProvider()
                        .getServiceProvider()
                        .register(settings)
                }
            } else {
                // A success response without settings is still reported as an error, but the sync
                // completes normally below.
                SdkAccountSyncManager.notifyError(SdkError.MessageError(SettingsResult.NotRetrieved.message))
            }

            registering = false
            // Runs as soon as saveSdkSettingsAsync returns, which need not be after its completion
            // block has run.
            callback.invoke()
        }
    }
}

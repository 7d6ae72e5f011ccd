/*
 * Decides whether the SDK must log in again, based on the stored account, the API token and the
 * Firehose credential. If a login is needed, it fetches fresh SDK settings from the server.
 * refresh reports true at once when no login is needed; otherwise it reports the result of the
 * fetch and save.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger.Log

class SdkLoginService(
    private val context: Context,
    private val sdkAccountRepository: SdkAccountRepository =
        context.getRepositoryProvider().sdkAccountRepository,
    private val sdkAuthRepository: SdkAuthRepository =
        context.getRepositoryProvider().sdkAuthRepository,
    private val firehoseSettingsRepository: ToggleState =
        context.getRepositoryProvider().firehoseSettingsRepository,
    private val server: SdkDataSource =
        context.getRepositoryProvider().sdkDataSource
) : Updater {

    /**
     * doOnLogin(true) runs only after the fetched settings have been saved asynchronously; a fetch
     * error reports false.
     */
    private fun doLogin(doOnLogin: (Boolean) -> Unit) {
        server.events
            .fetch(error = { _, _ ->
                doOnLogin(false)
            }, success = { sdkSettings ->
                sdkSettings?.run {
                    saveSdkSettingsAsync(context) {
                        doOnLogin(true)
                    }
                }
            }).refresh()
    }

    private fun isLoginRequired(force: Boolean, isUsingFirehose: Boolean): Boolean {
        // Firehose counts as in use only when the caller asks for it and the stored toggle is
        // enabled.
        val realIsUsingFirehose = isUsingFirehose && firehoseSettingsRepository.isEnabled

        val cliToken = sdkAuthRepository.get()?.apiCredential?.jwtToken?.length?.let { length ->
            length > 0
        } ?: false

        // True only while a stored Amazon credential has an expiry date that is still in the
        // future.
        val firehoseToken = sdkAuthRepository.get()?.amazonCredential?.expireDate?.isAfterNow() ?: false

        val isSdkAccountRegistered = sdkAccountRepository.sdkAccount.hasValidWeplanAccount()
        Log.tag("SdkService").info("Account registered: $isSdkAccountRegistered")

        // Each check is only evaluated and logged while the previous ones did not require a login
        val isLoginRequired = (isSdkAccountRegistered && (force && cliToken.not()).also {
            Log.tag("SdkService").info("Refresh ApiRequest: $it")
        }) || (realIsUsingFirehose && firehoseToken.not()).also {
            Log.tag("SdkService").info("Refresh DataRequest (Firehose): $it")
        } || (isUsingFirehose && realIsUsingFirehose.not() && cliToken.not()).also {
            Log.tag("SdkService").info("Refresh DataRequest (Api): $it")
        }

        Log.tag("SdkService").info("DoLogin Required: $isLoginRequired")
        return isLoginRequired
    }

    override fun refresh(force: Boolean, isUsingFirehose: Boolean, doOnResult: (Boolean) -> Unit) {
        if (isLoginRequired(force, isUsingFirehose)) {
            Log.tag("SdkService").info("")
            doLogin(doOnLogin = { result ->
                doOnResult.invoke(result)
            })
        } else {
            doOnResult.invoke(true)
        }
    }

}

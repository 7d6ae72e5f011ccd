/*
 * Restarts the SDK from the host side. On a background thread it checks that the weplan_sdk.db
 * database file exists and that SdkManager reports the SDK enabled on a supported OS, then reads
 * the stored credentials from the app repository. Back on the UI thread it starts SdkInitializer
 * with those credentials. The outcome of that start, success or error, is sent to HostReceiver
 * along with the credential key.
 */
package com.zalrobex.sdk.core.service

import android.content.Context
import com.zalrobex.sdk.core.broadcast.receiver.HostReceiver
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ClientCredentials
import com.zalrobex.weplansdk.SdkCredentialRepository
import com.zalrobex.weplansdk.SdkInitializer
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.getRepositoryProvider

internal class SdkRestarter(private val appContext: Context) {

    /**
     * Created on the first read of sdk, which happens inside the background block of initAsync, so
     * the repository lookup runs off the UI thread.
     */
    private val sdkHolder: Lazy<SdkCredentialRepository> = lazy {
        appContext.getRepositoryProvider().getAppRepository()
    }

    private fun isDatabaseCreated(context: Context): Boolean {
        val databaseFile = context.getDatabasePath("weplan_sdk.db")
        return databaseFile.exists()
    }

    private fun isSdkEnabled(context: Context): Boolean {
        return SdkManager.isEnabled(context) && SdkManager.isSupportedOs()
    }

    /**
     * Short-circuits: when the database file is missing, SdkManager is never queried and the
     * result is false.
     */
    private fun checkEnabled(context: Context): Boolean {
        val databaseCreated = isDatabaseCreated(context)
        Logger.info("Database exists: $databaseCreated")
        return if (databaseCreated) {
            val sdkEnabled = isSdkEnabled(context)
            Logger.info("Sdk Is Enabled: $sdkEnabled")
            sdkEnabled
        } else false
    }

    private val sdk: SdkCredentialRepository by sdkHolder

    private fun startSdk(credentials: ClientCredentials) {
        SdkInitializer(appContext, credentials.key).apply {
            start(
                onSdkInit = {
                    HostReceiver.sendOk(appContext, credentials.key)
                },
                onSdkError = {
                    HostReceiver.sendError(appContext, credentials.key, it)
                }
            )
        }
    }

    /**
     * Call to initialize the sdk.
     * @param callback Callback that is returned in the UI Thread when the process ends.
     */
    fun initAsync(callback: () -> Unit) {
        // When checkEnabled returns false, nothing is posted to the UI thread and callback is
        // never invoked.
        doAsync {
            if (checkEnabled(appContext)) {
                val status = sdk.getStatus()
                uiThread {
                    // Only a status that reports itself valid reaches startSdk; otherwise a log
                    // line is written. The callback runs in both cases.
                    if (status.isValid()) startSdk(status)
                    else Logger.info("Config with null credentials")
                    callback()
                }
            }
        }
    }

    /**
     * Same as initAsync, but with a callback that does nothing, for callers that need no
     * completion signal.
     */
    fun start() {
        initAsync(NoOpCallback.instance)
    }

    private class NoOpCallback : () -> Unit {

        companion object {
            val instance = NoOpCallback()
        }

        fun doNothing() { }

        override fun invoke() {
            doNothing()
        }
    }

}

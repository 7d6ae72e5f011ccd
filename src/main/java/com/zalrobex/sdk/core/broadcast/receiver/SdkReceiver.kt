/*
 * Sends and handles enable and disable commands for the SDK as broadcasts to SdkReceiver. Each
 * sender reads the stored client key on a background thread. It then builds an explicit intent on
 * the UI thread, carrying that key and an integer command code. onReceive reads the key the same
 * way and acts only when the intent's key matches a non-empty stored key. A match either schedules
 * a restart or stops and shuts down the service manager.
 */
package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.sdk.core.extension.getServiceManager
import com.zalrobex.sdk.core.service.SdkRestarter
import com.zalrobex.sdk.core.service.StartSdkJobService
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.getRepositoryProvider

class SdkReceiver : BroadcastReceiver() {

    companion object SdkStarter {

        private fun createIntent(context: Context): Intent {
            // The intent names this receiver class and uses a package-prefixed action; disableSdk
            // and startSdk both send it.
            return Intent(context, SdkReceiver::class.java).setAction(context.applicationInfo.packageName + ".zalrobex.weplansdk.sdkReceiver")
        }

        fun disableSdk(context: Context) {
            doAsync {
                val clientId = context.getRepositoryProvider().getAppRepository().getStatus().getKey()
                uiThread {
                    val intent = createIntent(context)
                    intent.putExtra("sdkType", SdkType.Disable.getValue())
                    intent.putExtra("sdkClientId", clientId)
                    context.sendBroadcast(intent)
                }
            }
        }

        fun startSdk(context: Context) {
            doAsync {
                val clientId = context.getRepositoryProvider().getAppRepository().getStatus().getKey()
                uiThread {
                    val intent = createIntent(context)
                    intent.putExtra("sdkType", SdkType.Enable.getValue())
                    intent.putExtra("sdkClientId", clientId)
                    context.sendBroadcast(intent)
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or a null intent ends handling before any background work starts.
        context ?: return
        intent ?: return

        doAsync {
            val clientId = context.getRepositoryProvider().getAppRepository().getStatus().getKey()

            uiThread {
                // Only broadcasts carrying this app's own client id are acted upon
                if (getClientId(intent) == clientId && clientId.isNotEmpty()) {
                    when (getSdkType(intent)) {
                        SdkType.Enable -> startSdk(context)
                        SdkType.Disable -> shutdownSdk(context)
                        // Unknown covers a missing or unrecognised code, and such a command is
                        // ignored.
                        SdkType.Unknown -> Unit
                    }
                }
            }
        }
    }

    private fun getClientId(intent: Intent): String {
        // A missing extra becomes an empty string, which never passes the non-empty check in
        // onReceive.
        return intent.getStringExtra("sdkClientId") ?: ""
    }

    private fun shutdownSdk(context: Context) {
        Logger.Log.info("Order to disable sdk received. Proceeding to shutting down immediately")

        // stopService is skipped when AndroidVersion.skipsServiceStop is true, but shutdown runs
        // in every case.
        if(!AndroidVersion.skipsServiceStop()) {
            context.applicationContext.getServiceManager().stopService()
        }
        context.applicationContext.getServiceManager().shutdown()
    }

    private fun getSdkType(intent: Intent): SdkType {
        // An absent extra defaults to -1, which fromValue maps to Unknown.
        return SdkType.fromValue(intent.getIntExtra("sdkType", SdkType.Unknown.getValue()))
    }

    private fun startSdk(context: Context) {
        // The restart goes through StartSdkJobService where the job scheduler is used, and
        // otherwise through SdkRestarter directly.
        if (AndroidVersion.usesJobScheduler()) {
            StartSdkJobService.scheduleRestart(context)
        } else {
            SdkRestarter(context).start()
        }
    }

    private enum class SdkType(private val value: Int) {
        Unknown(-1),
        Disable(0),
        Enable(1);

        fun getValue(): Int = value

        companion object SdkTypeFactory {
            fun fromValue(value: Int): SdkType {
                // A linear search over the three codes: 1 gives Enable, while 5 matches nothing
                // and falls back to Unknown.
                SdkType.values().firstOrNull { it.getValue() == value }?.let {
                    return it
                } ?: return Unknown
            }
        }
    }
}

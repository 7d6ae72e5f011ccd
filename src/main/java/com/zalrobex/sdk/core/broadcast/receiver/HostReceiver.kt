/*
 * Carries SDK initialization results as broadcasts. The Sender companion builds an intent
 * addressed to this receiver with a result type, a client id and, for errors, an error code.
 * onReceive decodes those extras, drops results whose client id differs from the stored key, then
 * initializes the SDK or reports the error.
 */
package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.weplansdk.init.SdkError

class HostReceiver: BroadcastReceiver()  {

    private fun getClientId(intent: Intent) = intent.getStringExtra("sdkClientId") ?: ""
    private fun getError(intent: Intent): SdkError = SdkError.fromValue(intent.getIntExtra("sdkError", SdkError.Unknown.code))
    /**
     * A missing sdkType extra reads as -1, which maps to Unknown and is ignored.
     */
    private fun getResultType(intent: Intent): ResultType = ResultType.fromValue(intent.getIntExtra("sdkType", ResultType.Unknown.value))

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        val clientId = getClientId(intent)
        // Ignores results meant for a client id other than the stored client's.
        if (context.getRepositoryProvider().getAppRepository().getStatus().getKey() != clientId) return

        val result = getResultType(intent)
        // Unknown falls into else, so only OK and Error lead to any action.
        when (result) {
            ResultType.OK -> SdkManager.initialize(context, clientId)
            ResultType.Error -> SdkManager.notifyInitError(context, clientId, getError(intent))
            else -> {}
        }
    }

    private enum class ResultType(val value: Int) {
        Unknown(-1),
        OK(1),
        Error(0);

        companion object {
            /**
             * Any value other than 1, 0 or -1 also maps to Unknown; for example 5 gives Unknown.
             */
            fun fromValue(value: Int): ResultType = values().firstOrNull { it.value == value } ?: Unknown
        }
    }

    companion object Sender {
        private fun buildIntent(context: Context): Intent {
            // The action starts with the app's package name, and the intent names HostReceiver as
            // its component.
            return Intent(context, HostReceiver::class.java).setAction("${context.applicationInfo.packageName}.zalrobex.weplansdk.hostReceiver")
        }

        fun sendOk(context: Context, clientId: String) {
            val intent = buildIntent(context)
                .apply {
                    putExtra("sdkType", ResultType.OK.value)
                    putExtra("sdkClientId", clientId)
                }

            context.sendBroadcast(intent)
        }

        fun sendError(context: Context, clientId: String, error: SdkError) {
            val intent = buildIntent(context)
                .apply {
                    putExtra("sdkType", ResultType.Error.value)
                    putExtra("sdkClientId", clientId)
                    // Only the error path sets sdkError; onReceive reads it only for Error
                    // results.
                    putExtra("sdkError", error.code)
                }

            context.sendBroadcast(intent)
        }
    }
}

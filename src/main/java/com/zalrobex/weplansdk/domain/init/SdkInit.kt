/*
 * Re-enables the SDK from stored credentials. restart() wraps start(), so any exception is sent
 * out as a logger broadcast instead of being thrown. start() goes ahead only when the context is
 * non-null, the weplan_sdk.db database exists and the SDK is marked enabled. It then reads the
 * saved config and passes its client ID and secret into the WeplanSdk builder chain. If the config
 * is null, nothing happens.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.logger.SdkLogger
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory

class SdkInit {
    companion object {

        fun restart(context: Context?) {
            try {
                start(context)
            } catch (e: Exception) {
                context?.sendBroadcast(SdkLogger.getIntent(e, "Error trying to Init Sdk"))
            }
        }

        private fun start(context: Context?) {
            if (context == null) return
            if (!isInitReady(context)) return

            SdkConfigRepositoryFactory.create(context).getConfig()?.let { sdkConfig ->
                WeplanSdk
                    .withContext(context)
                    .withClientId(sdkConfig.clientId)
                    .withClientSecret(sdkConfig.clientSecret)
                    .enable()
            }
        }

        private fun isInitReady(context: Context): Boolean {
            return hasDatabase(context) && isSdkEnabled(context)
        }

        private fun hasDatabase(context: Context): Boolean {
            return context.getDatabasePath("weplan_sdk.db").exists()
        }

        private fun isSdkEnabled(context: Context): Boolean {
            return WeplanSdk.isEnabled(context)
        }
    }
}

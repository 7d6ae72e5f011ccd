/*
 * Starts a service, TardisService by default, with the RiseService action. It does this only when
 * a context is given, the weplan_sdk.db database exists and the SDK is enabled; otherwise
 * restart() returns silently. The gate repeats SdkInit's check, so both act under the same
 * conditions.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.service.TardisService

class ServiceRising {

    companion object {

        val ACTION_RISE_SERVICE = "RiseService"

        fun restart(context: Context?, service: Class<*> = TardisService::class.java) {
            if (context == null) return
            if (!canRise(context)) return

            startService(context, service)
        }

        private fun startService(context: Context, service: Class<*>) {
            val serviceIntent = Intent(context, service)
            // Tags the intent so that whoever receives it can recognise this kind of start.
            serviceIntent.action = ACTION_RISE_SERVICE
            context.startService(serviceIntent)
        }

        private fun canRise(context: Context): Boolean {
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

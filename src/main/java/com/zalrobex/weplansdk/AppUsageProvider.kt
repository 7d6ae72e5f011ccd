/*
 * Exposes per-app traffic keyed by UID, where each entry carries the app name, the package and the
 * bytes in and out. The factory decides which implementation supplies the data.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.extension.canUseNewDataAcquisitionController

interface AppUsageProvider {

    companion object Factory {
        /**
         * Runs the context check on every call, so the choice of implementation can differ between
         * calls.
         */
        fun create(context: Context): AppUsageProvider {
            return if (context.canUseNewDataAcquisitionController()) {
                AppDataConsumptionTrafficProvider(context)
            } else {
                AppTrafficProvider(context)
            }
        }
    }

    val usageByUid: Map<Int, AppUsageItem>
    val trafficByUid: Map<Int, AppUsageItem>

    interface AppUsageItem {
        val appName: String
        val appPackage: String
        val bytesIn: Long
        val bytesOut: Long
    }
}

/*
 * Reports whether the app holds usage stats access through the AppOps service. The check counts as
 * available only when the OS version supports it and some activity can open the usage access
 * settings screen. isGranted checks availability first and turns any exception into false.
 */
package com.zalrobex.sdk.core.permissions.model

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion

@TargetApi(Build.VERSION_CODES.KITKAT)
class UsageStatsPermission(val context: Context) : PermissionChecker {

    private fun isUsageSettingsResolvable(): Boolean {
        val usageAccessIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // resolveActivity gives null when no installed activity handles the intent.
        return usageAccessIntent.resolveActivity(context.packageManager) != null
    }

    private fun isUsageStatsAppOpGranted(): Boolean {
        // Can throw NameNotFoundException, which isGranted catches.
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.checkOpNoThrow(
            "android:get_usage_stats",
            applicationInfo.uid, applicationInfo.packageName
        )
        // Only MODE_ALLOWED counts, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all read as not
        // granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    override val isAvailable: Boolean
        get() = AndroidVersion.isUsageStatsSupported() && isUsageSettingsResolvable()

    override val isGranted: Boolean
        get() = if (isAvailable) {
            try {
                isUsageStatsAppOpGranted()
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error(e, "Error trying to get if permission is granted")
                false
            } catch (e: Exception) {
                Logger.error(e, "Error trying to get if permission is granted. Better if you don't see me")
                false
            }
        } else false
}

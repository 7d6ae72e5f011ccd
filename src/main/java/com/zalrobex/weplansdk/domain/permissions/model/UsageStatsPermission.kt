/*
 * Reports whether the app may read usage statistics by asking the app-ops service about the
 * get_usage_stats operation for its own uid. isGranted queries only when isAvailable holds, which
 * needs Lollipop or later and an activity that handles the usage access settings intent. Otherwise
 * it returns false without querying, and any exception from the lookup is logged and turned into
 * false.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger

@TargetApi(19)
class UsageStatsPermission(val context: Context) : PermissionChecker {

    override val isAvailable: Boolean
        get() = OSVersionUtils.isGreaterOrEqualThanLollipop() && hasUsageAccessSettingsActivity()

    override val permissionActivityPath: String
        get() = Settings.ACTION_USAGE_ACCESS_SETTINGS

    override fun isGranted(): Boolean {
        return if (isAvailable) {
            try {
                isUsageStatsAllowed()
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.Log.error(e, "Error trying to get if permission is granted")
                false
            } catch (ex: Exception) {
                Logger.Log.error(ex, "Error trying to get if permission is granted. Better if you don't see me")
                false
            }
        } else {
            false
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun isUsageStatsAllowed(): Boolean {
        val packageManager = context.packageManager
        // The app's own ApplicationInfo supplies the uid and package name that checkOpNoThrow
        // needs; if the package cannot be found this throws NameNotFoundException, which isGranted
        // catches.
        val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.checkOpNoThrow(
            "android:get_usage_stats", applicationInfo.uid,
            applicationInfo.packageName
        )

        // Only MODE_ALLOWED counts as granted; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all
        // give false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    private fun hasUsageAccessSettingsActivity(): Boolean {
        // resolveActivity returns null when no installed activity can handle the intent, which
        // makes the permission unavailable.
        val resolveInfo = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.packageManager)
        return resolveInfo != null
    }
}

/*
 * Reports whether usage access is granted by reading the app op for this app's uid and package.
 * The check needs API 21 and a resolvable usage access settings screen, and otherwise it answers
 * false. Errors during the lookup are logged and also reported as false.
 */
package com.zalrobex.permissions.model

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.zalrobex.utils.logger.Logger

@TargetApi(Build.VERSION_CODES.KITKAT)
internal class UsageStatsPermission(val context: Context) {

    private fun isSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && isUsageAccessResolvable()
    }

    private fun isUsageAccessResolvable(): Boolean {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // If no settings activity matches, the user has nowhere to grant access, so usage access
        // counts as unsupported.
        val info = intent.resolveActivity(context.packageManager)
        return info != null
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun isAppOpAllowed(): Boolean {
        val pm = context.packageManager
        val applicationInfo = pm.getApplicationInfo(context.packageName, 0)
        val appOpsManager: AppOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow returns a mode instead of throwing when the check fails.
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            applicationInfo.uid,
            applicationInfo.packageName
        )
        // Any other mode, such as default or ignored, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun isGranted(): Boolean {
        return if (!isSupported()) {
            false
        } else try {
            isAppOpAllowed()
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.Log.error(e, "Error trying to get if permission is granted")
            false
        } catch (e: Exception) {
            Logger.Log.error(e, "Error trying to get if permission is granted. Better if you don't see me")
            false
        }
    }

}

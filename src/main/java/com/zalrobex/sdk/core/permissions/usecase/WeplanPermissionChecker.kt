/*
 * Turns an SDK permission error or a permission value into the matching request to the user. A
 * usage access or notification listener permission opens a system settings screen, and any other
 * permission gets a runtime permission request. requestPermission decodes the exception's code and
 * passes only a MissingPermission error's permission on to requestSdkPermission, which picks the
 * route by permission kind.
 */
package com.zalrobex.sdk.core.permissions.usecase

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.Settings
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.PermissionHelper
import com.zalrobex.weplansdk.init.SdkError
import com.zalrobex.weplansdk.init.WeplanSdkException

object WeplanPermissionChecker {

    fun requestPermission(activity: Activity, sdkException: WeplanSdkException) {
        // Any error other than MissingPermission falls through, so the call has no effect for it.
        SdkError.fromCode(sdkException.code).let { error ->
            if (error is SdkError.MissingPermission) {
                requestSdkPermission(activity, error.getPermission())
            }
        }
    }

    fun requestSdkPermission(activity: Activity, permission: SdkPermission) {
        when (permission) {
            SdkPermission.USAGE_STATS -> openUsageAccessSettings(activity)
            SdkPermission.APPS_USAGE -> handleAppsUsagePermission(activity)
            // When this version check fails, no request of any kind is made for notification
            // access.
            SdkPermission.NOTIFICATION -> if (AndroidVersion.supportsNotificationListenerSettings()) {
                openNotificationSettings(activity)
            }
            else -> PermissionHelper.requestPermissions(activity, arrayOf(permission.value), 0)
        }
    }

    private fun openNotificationSettings(activity: Activity) {
        val intent = Intent()
        val info: ApplicationInfo = activity.applicationInfo
        intent.action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
        // The package and uid go under these literal keys and also under
        // Settings.EXTRA_APP_PACKAGE, so a settings screen that reads either key gets the app's
        // identity.
        intent.putExtra("app_package", info.packageName)
        intent.putExtra("app_uid", info.uid)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, info.packageName)
        // NEW_TASK with CLEAR_TASK starts the settings screen in a task that is cleared first, not
        // on top of the caller's back stack.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    private fun openUsageAccessSettings(activity: Activity) {
        // No package extra is set, so the general usage access list opens rather than this app's
        // entry.
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        activity.startActivity(intent)
    }

    private fun handleAppsUsagePermission(activity: Activity) {
    }
}

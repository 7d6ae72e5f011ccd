/*
 * Offers a chained builder that collects an activity, a permission and a listener, then check
 * passes all three to PermissionUtils.checkPermission. Each step returns a new object holding
 * everything given so far, so check can only be called once all three are supplied.
 * requestPermission separately picks how to ask for a permission.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.utils.PermissionUtils
import com.zalrobex.weplansdk.view.permission.AppsPermissionDialogBuilder

object WeplanPermissionChecker {

    fun withActivity(activity: Activity) = ActivityBuilder(activity)

    class ActivityBuilder(val activity: Activity) {

        fun withPermission(permission: WeplanPermission) = PermissionBuilder(activity, permission)

    }

    class PermissionBuilder(
        val activity: Activity,
        val permission: WeplanPermission
    ) {

        fun withListener(listener: WeplanPermissionAskListener) =
            PermissionListenerBuilder(activity, permission, listener)
    }

    class PermissionListenerBuilder(
        val activity: Activity,
        val permission: WeplanPermission,
        val listener: WeplanPermissionAskListener
    ) {

        fun check() {
            PermissionUtils.checkPermission(activity, permission, listener)
        }

    }

    /**
     * USAGE_STATS opens the system usage access screen and APPS_USAGE shows a dialog. Every other
     * permission goes through the runtime request, with its value used as the permission name.
     */
    fun requestPermission(activity: Activity, permission: WeplanPermission) {

        when (permission) {
            WeplanPermission.USAGE_STATS -> openUsageStatsSettings(activity)
            WeplanPermission.APPS_USAGE -> showAppsPermissionDialog(activity)
            else -> {
                // Every runtime request uses request code 0, and that is the code the activity's
                // permission result callback receives.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(permission.value),
                    0
                )
            }
        }

    }

    private fun openUsageStatsSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }

    private fun showAppsPermissionDialog(activity: Activity) {
        // The dialog takes its title, content and button texts from string resources and is shown
        // at once; this method returns without waiting for the user's choice.
        AppsPermissionDialogBuilder(activity)
            .withTitle(activity.getString(R.string.market_share_title))
            .withContent(activity.getString(R.string.market_share_content))
            .withPositiveText(activity.getString(R.string.accept))
            .withNegativeText(activity.getString(R.string.cancel))
            .openingUsageStatsScreen()
            .show()
    }

}

/*
 * Decides whether a permission is granted and, when it is not, tells a listener which situation
 * applies. isPermissionGranted sends usage-stats and apps-usage permissions to their own checks
 * and everything else to the platform's self-permission check. checkPermission builds on it: a
 * granted permission goes to onPermissionGranted. Otherwise a normal permission that warrants a
 * rationale goes to onPermissionPreviouslyDenied, and the rest consult a per-permission first-time
 * flag kept in preferences. Because that flag is cleared on the first ask, only the first ask can
 * reach onNeedPermission or onPermissionNotOSCompatible, and later asks get onPermissionDisabled.
 */
package com.zalrobex.weplansdk.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal object PermissionUtils {

    object PermissionPreferencesKey {
        /**
         * Prepended to the permission's value to build the preference key that holds its
         * first-time flag.
         */
        const val FIRST_TIME_ASK_PREFIX = "first_time_"
    }

    private fun isKitkatOrLater() =
            OSVersionUtils.isGreaterOrEqualThanKitkat()

    internal fun isPermissionGranted(context: Context, permission: WeplanPermission): Boolean {
        return when(permission) {
            WeplanPermission.USAGE_STATS -> {
                // Below KitKat, usage stats are reported as not granted without consulting
                // UsageStatsPermission.
                if (isKitkatOrLater()) {
                    UsageStatsPermission(context).isGranted()
                } else {
                    false
                }
            }
            WeplanPermission.APPS_USAGE -> MarketSharePermission(context).isGranted()
            else -> checkSystemPermission(permission, context)
        }
    }

    private fun checkSystemPermission(permission: WeplanPermission, context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(context, permission.value) == PackageManager.PERMISSION_GRANTED
    }

    internal fun checkPermission(activity: Activity, permission: WeplanPermission, listener: WeplanPermissionAskListener) {
        val sharedContext: Context = activity

        if (!isPermissionGranted(sharedContext, permission)) {
            //The user has not granted the permission previously
            if (!permission.isSpecial && ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission.value)) {
                //Notify the programmer that the user has denied the permission once
                listener.onPermissionPreviouslyDenied(permission)
            } else {
                val manager = PreferenceFactory.get(sharedContext)

                // The default of true makes a never-stored permission count as a first ask. The
                // flag is set to false before the listener runs, so every later call for this
                // permission lands in onPermissionDisabled.
                if (isFirstTimeAsk(manager, permission.value)) {
                    //Keep track of the first time it asks permission
                    markFirstTimeAsked(manager, permission.value)
                    //Check if Android version/OEM has the needed permissions (for the special ones in particular)
                    if (isOsCompatible(permission, sharedContext)) {
                        listener.onNeedPermission(permission)
                    } else {
                        //The app is not properly compatible with this Device/OS
                        listener.onPermissionNotOSCompatible(permission)
                    }
                } else {
                    //Permission disabled on settings screen
                    listener.onPermissionDisabled(permission)
                }
            }
        } else { //Permission granted
            listener.onPermissionGranted(permission)
        }
    }

    private fun isFirstTimeAsk(manager: PreferencesManager, key: String) =
            manager.getBooleanPreference(PermissionPreferencesKey.FIRST_TIME_ASK_PREFIX + key, true)

    private fun markFirstTimeAsked(manager: PreferencesManager, key: String) {
        manager.saveBooleanPreference(PermissionPreferencesKey.FIRST_TIME_ASK_PREFIX + key, false)
    }

    /**
     * Only usage stats has a compatibility check; every other permission is treated as compatible.
     */
    private fun isOsCompatible(permission: WeplanPermission, context: Context): Boolean {
        return when(permission) {
            WeplanPermission.USAGE_STATS -> hasUsageAccessSettings(context)
            else -> true
        }
    }

    /**
     * Compatible only if some activity on the device resolves the usage access settings intent;
     * resolveActivity returns null when none does.
     */
    private fun hasUsageAccessSettings(context: Context) =
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.packageManager) != null
}

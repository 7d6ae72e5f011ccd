/*
 * Reads the running app's package name, version code and version name from the PackageManager. If
 * the package lookup fails, the error is logged and 0 or an empty string is returned instead.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.utils.logger.Logger

object AppVersionInfo {
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getAppVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            // Looks up the app's own package with no flags; the debug log below runs on success
            // and on failure alike.
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.Log.error(e, "Error getAppVersion")
        }
        Logger.Log.debug("getAppVersion: %s", versionCode)
        return versionCode
    }

    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.Log.error(e, "Error getAppVersionName")
        }
        Logger.Log.debug("getAppVersionName: %s", versionName)
        return versionName
    }
}

/*
 * Answers installed-app queries through the context's PackageManager: it lists installed
 * applications and turns an ApplicationInfo into its display label as a plain string.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

internal class InstalledAppSource(context: Context) : InstalledAppsProvider {

    private val packageManager: PackageManager = context.packageManager

    override fun getInstalledApplications(): List<ApplicationInfo> {
        // GET_META_DATA asks the platform to fill each entry's metaData bundle.
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    }

    override fun getAppLabel(applicationInfo: ApplicationInfo): String {
        return packageManager.getApplicationLabel(applicationInfo).toString()
    }

}

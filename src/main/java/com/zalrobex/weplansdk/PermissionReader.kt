/*
 * Lists the permissions an installed package requests, using PackageManager. An unknown package,
 * or one requesting no permissions, gives an empty list instead of throwing or returning null.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.PackageManager

class PermissionReader(context: Context): TextSplitter {

    private val packageManager by lazy { context.packageManager }

    override fun tokenize(appPackage: String): List<String> {
        return try {
            packageManager.getPackageInfo(appPackage, PackageManager.GET_PERMISSIONS).requestedPermissions?.toList() ?: listOf()
        } catch (e: PackageManager.NameNotFoundException) {
            listOf()
        }
    }

}

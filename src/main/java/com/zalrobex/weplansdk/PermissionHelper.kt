/*
 * Wraps Android runtime permission calls: requesting does nothing below API 23, and hasPermission
 * checks one permission for this process's pid and uid.
 */
package com.zalrobex.weplansdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

internal object PermissionHelper {
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode)
        }
    }

    fun hasPermission(context: Context, value: String): Boolean {
        return context.checkPermission(value, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Defines the ordinary runtime permissions as singleton objects that share one tab style, each
 * with its own priority and required flag. Grant state comes from checking the permission against
 * the current process id and uid.
 */
package com.zalrobex.permissions.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.zalrobex.permissions.R

internal sealed class BasicPermission(value: String,
    orderPriority: Int,
    required: Boolean = true) : SdkPermission(value, R.style.Widget_Permissions_Tab_BasicPermission, required, orderPriority) {

    object ACCESS_COARSE_LOCATION : BasicPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION, 1)

    object ACCESS_FINE_LOCATION  : BasicPermission(
        Manifest.permission.ACCESS_FINE_LOCATION, 1)

    /**
     * This passes false for required, so PermissionTab.areRequiredGranted skips it.
     */
    object READ_PHONE_STATE : BasicPermission(
        Manifest.permission.READ_PHONE_STATE, 2, false)

    object ACTIVITY_RECOGNITION : BasicPermission(
        Manifest.permission.ACTIVITY_RECOGNITION, 3, false)

    override fun isGranted(context: Context): Boolean {
        val checkPermission =
            context.checkPermission(value, Process.myPid(), Process.myUid())

        return checkPermission == PackageManager.PERMISSION_GRANTED
    }

}

/*
 * Groups the permissions shown as one tab, reports whether they are granted, and requests them.
 * Ordinary permissions go out in a single runtime request. Every other kind is cast to
 * SpecialPermission and asked for through its own flow.
 */
package com.zalrobex.permissions.model

import android.app.Activity
import android.content.Context
import android.os.Build

internal class PermissionTab(val permissions: List<SdkPermission>,
                    val style: TabStyle,
                    var automaticRequest:Boolean = false,
                    var required: Boolean = false) {

    private val requestCode = 1987

    fun areAllGranted(context: Context): Boolean {
        return permissions.all { it.isGranted(context) }
    }

    fun areRequiredGranted(context: Context): Boolean {
        // Ignores non required permissions
        val requiredPermissionsPerTab = permissions.filter { it.required || it is SpecialPermission }
        // Special permissions always count here, even when they are not required. A tab with
        // nothing left to check counts as granted, so a tab holding only READ_PHONE_STATE gives
        // true.
        return if (requiredPermissionsPerTab.isNotEmpty()) requiredPermissionsPerTab.all { it.isGranted(context) } else true
    }

    fun requestPermissions(activity: Activity) {
        // Check if it is a basic or special permission
        val basicPermissions = permissions.filter { it is BasicPermission }
        val specialPermissions = permissions.filter { it !is BasicPermission }

        if (basicPermissions.isNotEmpty()) {
            // Request basic permissions if required Android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only permissions not yet granted are asked for. Below API 23 nothing is
                // requested, because these permissions are granted at install there.
                activity.requestPermissions(
                    basicPermissions.filter { !it.isGranted(activity) }.map { it.value }.toTypedArray(),
                    requestCode)
            }
        }

        // Request special permissions
        specialPermissions.forEach { (it as SpecialPermission).requestPermission(activity) }
    }
}

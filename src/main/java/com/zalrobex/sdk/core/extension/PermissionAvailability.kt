/*
 * Checks single runtime permissions for a context through PermissionHelper. ofLocation is true
 * when either location permission is held, and it checks coarse first.
 */
package com.zalrobex.sdk.core.extension

import android.Manifest
import android.content.Context
import com.zalrobex.weplansdk.PermissionHelper

/**
 * Only this module can construct it; Context.isPermissionAvailable builds a fresh one on each
 * read.
 */
class PermissionAvailability internal constructor(private val context: Context) {
    fun ofReadPhoneState(): Boolean {
        return PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
    }

    fun ofFineLocation(): Boolean {
        return PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun ofCoarseLocation(): Boolean {
        return PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun ofLocation(): Boolean {
        return ofCoarseLocation() || ofFineLocation()
    }

}

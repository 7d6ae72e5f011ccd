/*
 * Reports whether the app currently holds the phone-state or coarse-location runtime permission.
 * It compares ActivityCompat.checkSelfPermission against PERMISSION_GRANTED.
 */
package com.zalrobex.user.extension

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

/**
 * Class that holds conditions for accessing data
 */

class PermissionAvailability(context: Context) {

    /**
     * Nothing is cached, so every check re-queries the platform and sees permissions granted or
     * revoked later.
     */
    private val contextProvider: () -> Context = { context }

    fun ofReadPhoneState(): Boolean =
            ActivityCompat.checkSelfPermission(contextProvider.invoke(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

    fun ofCoarseLocation(): Boolean =
            ActivityCompat.checkSelfPermission(contextProvider.invoke(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

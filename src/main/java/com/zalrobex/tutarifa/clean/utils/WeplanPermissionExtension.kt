/*
 * Checks an SdkPermission by passing its value string as the Android permission name to the
 * platform self-check.
 */
package com.zalrobex.tutarifa.clean.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zalrobex.permissions.model.SdkPermission

fun SdkPermission.isPermissionGranted(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(context, value) == PackageManager.PERMISSION_GRANTED
}

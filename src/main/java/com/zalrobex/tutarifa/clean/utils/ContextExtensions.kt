/*
 * Gates entry to the main screen on fine location permission plus notification permission where
 * the system requires it, and starts the SDK with the application context.
 */
package com.zalrobex.tutarifa.clean.utils

import android.content.Context
import com.zalrobex.permissions.model.BasicPermission
import com.zalrobex.sdk.core.extension.isNotificationPermissionGranted
import com.zalrobex.sdk.core.extension.isNotificationPermissionRequired
import com.zalrobex.tutarifa.WeplanSettings

fun Context.canGoToMainActivity(): Boolean {
    return BasicPermission.ACCESS_FINE_LOCATION.isPermissionGranted(this) &&
            (!isNotificationPermissionRequired || isNotificationPermissionGranted)
}

fun Context.enableSdk() {
    WeplanSettings.initSdk(this.applicationContext)
}

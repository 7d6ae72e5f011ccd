/*
 * Maps each SDK permission to the string it is checked by. It also flags the special ones that are
 * granted through a settings screen. Three entries set isSpecial: USAGE_STATS, APPS_USAGE and
 * NOTIFICATION.
 */
package com.zalrobex.sdk.core.permissions.model

import android.Manifest

sealed class SdkPermission(val value: String, val isSpecial: Boolean = false) {

    object USAGE_STATS : SdkPermission(Manifest.permission.PACKAGE_USAGE_STATS, true)
    object ACCESS_COARSE_LOCATION : SdkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    object ACCESS_FINE_LOCATION : SdkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    object ACCESS_BACKGROUND_LOCATION : SdkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    object READ_PHONE_STATE : SdkPermission(Manifest.permission.READ_PHONE_STATE)
    object READ_CALL_LOG : SdkPermission(Manifest.permission.READ_CALL_LOG)
    /**
     * Uses a plain string rather than a Manifest constant, so it has no platform permission behind
     * it.
     */
    object APPS_USAGE : SdkPermission("apps_usage", true)
    object KILL_APPS : SdkPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES)
    object NOTIFICATION : SdkPermission(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, true)
    object ACTIVITY_RECOGNITION : SdkPermission(Manifest.permission.ACTIVITY_RECOGNITION)
}

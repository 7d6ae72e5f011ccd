/*
 * Lists the supported permissions as singleton objects, each carrying a string value: the Android
 * permission name, or a plain key for the special ones. special defaults to false, and only
 * USAGE_STATS and APPS_USAGE set it to true.
 */
package com.zalrobex.weplansdk.domain.permissions.model

sealed class WeplanPermission(
    val value: String,
    private val special: Boolean = false
) {
    object USAGE_STATS : WeplanPermission("usage_stats", true)
    object ACCESS_COARSE_LOCATION : WeplanPermission("android.permission.ACCESS_COARSE_LOCATION")
    object ACCESS_FINE_LOCATION : WeplanPermission("android.permission.ACCESS_FINE_LOCATION")
    object READ_PHONE_STATE : WeplanPermission("android.permission.READ_PHONE_STATE")
    object READ_CALL_LOG : WeplanPermission("android.permission.READ_CALL_LOG")

    object APPS_USAGE : WeplanPermission("apps_usage", true)

    object KILL_APPS :
        WeplanPermission("android.permission.KILL_BACKGROUND_PROCESSES")

    fun isSpecial(): Boolean = special
}

/*
 * Describes whether an SDK permission is on or off; UsageStats fixes the permission, and toString
 * prints its value followed by enabled or disabled.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.permissions.model.SdkPermission

sealed class PermissionState(private val permission: SdkPermission, private val enabled: Boolean) {

    class UsageStats(enabled: Boolean): PermissionState(SdkPermission.USAGE_STATS, enabled)

    override fun toString(): String {
        return "${permission.value} ${if(enabled) "enabled" else "disabled"}"
    }
}

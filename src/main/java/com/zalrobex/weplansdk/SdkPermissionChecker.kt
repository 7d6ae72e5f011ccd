package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.MarketSharePermission
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.sdk.core.permissions.model.UsageStatsPermission

internal object SdkPermissionChecker {

    private fun isGrantedBy(permission: SdkPermission, context: Context) =
        PermissionHelper.hasPermission(context, permission.value)

    /**
     * USAGE_STATS counts by the usage access granted in the settings. Permissions without their own
     * case are checked by their value string.
     */
    fun isGranted(context: Context, permission: SdkPermission) = when (permission) {
        SdkPermission.USAGE_STATS -> UsageStatsPermission(context).isGranted
        SdkPermission.APPS_USAGE -> MarketSharePermission(context).isGranted
        else -> isGrantedBy(permission, context)
    }
}

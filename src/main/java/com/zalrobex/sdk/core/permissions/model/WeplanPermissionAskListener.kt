package com.zalrobex.sdk.core.permissions.model

/**
 * Callbacks for each outcome of asking the user for an SdkPermission.
 */
interface WeplanPermissionAskListener {

    fun onPermissionGranted(permission: SdkPermission)
    fun onPermissionDisabled(permission: SdkPermission)
    fun onPermissionNotOSCompatible(permission: SdkPermission)
    fun onNeedPermission(permission: SdkPermission)
    fun onPermissionPreviouslyDenied(permission: SdkPermission)
}

/*
 * Holds the SDK's list of permission records and derives the granted subset, a lookup by name and
 * a log summary from it. The companion lists the permission strings the SDK needs, split into
 * dangerous and special ones.
 */
package com.zalrobex.sdk.core.permissions

import com.zalrobex.sdk.core.permissions.model.PermissionInfo
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.utils.logger.Logger

interface PermissionRepository {

    val permissionList: List<PermissionInfo>

    /**
     * Filters permissionList again on each access, so it reflects the current grant state rather
     * than a cached copy.
     */
    val grantedPermissionList: List<PermissionInfo>
        get() = permissionList.filter { it.isGranted }

    /**
     * Matches on the full name and uses the first match, so a duplicate name reports the first
     * record; an unknown name gives false.
     */
    fun isGranted(permissionName: String): Boolean =
        permissionList.firstOrNull { it.name == permissionName }?.isGranted ?: false

    fun log() {
        val fullLog = StringBuilder().apply {
            // Reads permissionList once so the count and the listed lines come from the same
            // snapshot, e.g. "Permissions (2):" followed by " - [true] <name>" and " - [false]
            // <name>".
            val list = permissionList
            append("Permissions (${list.size}):\n")
            list.forEach {
                append(" - [${it.isGranted}] ${it.name}\n")
            }
        }.toString()

        Logger.info(fullLog)
    }

    companion object {
        /**
         * These hold the string values, not the SdkPermission objects.
         */
        val sdkDangerousNeededPermission: List<String> =
            listOf(
                SdkPermission.ACCESS_COARSE_LOCATION,
                SdkPermission.ACCESS_FINE_LOCATION,
                SdkPermission.READ_PHONE_STATE,
                SdkPermission.ACTIVITY_RECOGNITION
            )
                .map { it.value }

        val sdkSpecialNeededPermission: List<String> =
            listOf(SdkPermission.USAGE_STATS)
                .map { it.value }
    }
}

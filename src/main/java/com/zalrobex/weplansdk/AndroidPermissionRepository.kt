/*
 * Reports every permission the app's manifest requests, each paired with whether it is granted,
 * rebuilding the list from the package manager on each read of permissionList. Usage-stats access
 * is the exception: it is removed from that list and appended once, with its state taken from the
 * app-ops service. The app-ops service is looked up once, lazily, and is null below KitKat.
 */
package com.zalrobex.weplansdk

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.zalrobex.sdk.core.permissions.PermissionRepository
import com.zalrobex.sdk.core.permissions.model.PermissionInfo
import java.util.Collections

class AndroidPermissionRepository(
    private val context: Context
) : PermissionRepository {

    override val permissionList: List<PermissionInfo>
        get() {
            return if (AndroidVersion.isPermissionListAvailable()) {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                // requestedPermissionsFlags runs in step with requestedPermissions, so the flag
                // word at the same index is masked with REQUESTED_PERMISSION_GRANTED, and any
                // nonzero result means granted.
                packageInfo
                    .requestedPermissions
                    .mapIndexed { index, permission ->
                        PermissionInfoImpl(
                            name = permission,
                            granted = packageInfo.requestedPermissionsFlags[index].and(
                                PackageInfo.REQUESTED_PERMISSION_GRANTED
                            ) != 0
                        )
                    }
                    .filterNot {
                        // Dropping every manifest entry for usage stats and then adding one leaves
                        // exactly one usage-stats entry at the end of the list, whose state comes
                        // from the app-ops check.
                        it.name == Manifest.permission.PACKAGE_USAGE_STATS
                    }
                    .toMutableList()
                    .apply {
                        add(
                            PermissionInfoImpl(
                                Manifest.permission.PACKAGE_USAGE_STATS,
                                hasUsageStatsPermission()
                            )
                        )
                    }
            } else {
                Collections.emptyList()
            }
        }

    private val appOpsManagerLazy = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        } else {
            null
        }
    }

    val appOpsManager by appOpsManagerLazy

    /**
     * Lint is silenced because appOpsManager is null below KitKat, so checkOpNoThrow is only
     * reached on KitKat or later. A null manager or any mode other than MODE_ALLOWED counts as not
     * granted.
     */
    @SuppressLint("NewApi")
    private fun hasUsageStatsPermission(): Boolean {
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            context.packageName,
            0)
        val appOpsManager = appOpsManager

        val mode = appOpsManager?.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
            applicationInfo.uid, applicationInfo.packageName)

        return mode != null && mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * simpleName strips the android.permission. prefix, so android.permission.CAMERA becomes
     * CAMERA, and names without that prefix are unchanged. The dangerous and special flags are
     * looked up in the PermissionRepository sets once and then cached.
     */
    private class PermissionInfoImpl(
        override val name: String,
        private val granted: Boolean
    ) : PermissionInfo {
        private val simpleNameLazy: Lazy<String> = lazy {
            name.removePrefix("android.permission.")
        }
        override val simpleName: String get() = simpleNameLazy.value
        override val isGranted: Boolean get() = granted

        private val dangerousLazy = lazy {
            PermissionRepository.sdkDangerousNeededPermission.contains(name)
        }
        override val isDangerous: Boolean get() = dangerousLazy.value

        private val specialLazy = lazy {
            PermissionRepository.sdkSpecialNeededPermission.contains(name)
        }
        override val isSpecial: Boolean get() = specialLazy.value
    }


}

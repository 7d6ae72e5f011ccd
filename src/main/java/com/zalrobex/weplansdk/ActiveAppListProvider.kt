/*
 * Builds the list of installed user and preinstalled apps that hold the kill-apps SDK permission
 * but are not among the enabled active apps, and returns nothing unless the injected permission
 * check passes. The active-app source supplies the uids to exclude, the installed-apps repository
 * supplies the candidates, and the text splitter turns each package name into the permission
 * tokens that are checked.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.utils.logger.Logger

class ActiveAppListProvider<ACTIVE_APP: ActiveAppInfo>(private val marketShare: InstalledAppsRepository,
                                                  activeAppDataSource: AppsProvider<out ACTIVE_APP>,
                                                  private val permissionsDataSource: TextSplitter,
                                                  private val hasPermission: () -> Boolean) : ItemsProvider {

    /**
     * Casts from the out-projected parameter; get is the only call made on it.
     */
    private val activeAppDataSource = activeAppDataSource as AppsProvider<ACTIVE_APP>

    private fun AppInfoReadable.isPermitted(permission: SdkPermission): Boolean {
        // The permission counts as granted only when one token from splitting the package name
        // equals the permission value exactly.
        return permissionsDataSource.tokenize(packageName).contains(permission.value)
    }

    override fun get(): List<AppInfoReadable> {
        return if(hasPermission()) {
            Logger.info("Active App List:")
            // Only enabled apps contribute uids, so a disabled active app is not excluded from the
            // result.
            val activeUids = activeAppDataSource.get().filter { it.isEnabled }.map { app ->
                Logger.info("Active App: ${app.displayName}")
                app.uid
            }
            marketShare.getApps(listOf(AppInfoReadable.AppType.USER,
                AppInfoReadable.AppType.PREINSTALLED))
                .filter { it.isPermitted(SdkPermission.KILL_APPS) }
                    .filterNot { it.uid in activeUids }
        } else {
            emptyList()
        }
    }
}

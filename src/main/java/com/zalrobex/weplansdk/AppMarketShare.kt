/*
 * Wraps another AppInfoReadable and swaps the name and package of the two system app types for
 * fixed labels, while type and uid come straight from the wrapped object.
 */
package com.zalrobex.weplansdk

internal class AppMarketShare(
    private val appMarketShare: AppInfoReadable
) : AppInfoReadable {

    /**
     * Resolved once on first read and cached, whereas type and uid are read from the wrapped
     * object on every access.
     */
    override val appName: String by lazy { resolveAppName() }
    override val packageName: String by lazy { resolvePackageName() }

    private fun resolveAppName(): String {
        return when (appMarketShare.type) {
            AppInfoReadable.AppType.SYSTEM_SHELL -> "System Shell"
            AppInfoReadable.AppType.SYSTEM_RESERVED -> "System Reserved"
            else -> appMarketShare.appName
        }
    }

    private fun resolvePackageName(): String {
        return when (appMarketShare.type) {
            AppInfoReadable.AppType.SYSTEM_SHELL -> "system.shell"
            AppInfoReadable.AppType.SYSTEM_RESERVED -> "system.reserved"
            else -> appMarketShare.packageName
        }
    }

    override val type: AppInfoReadable.AppType  get() = appMarketShare.type

    override val uid: Int get() = appMarketShare.uid
}

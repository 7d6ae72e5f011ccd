package com.zalrobex.weplansdk

class InstalledAppInfo(private val rawAppName: String?,
               private val rawPackageName: String?,
               override val uid: Int,
               private val installType: AppInfoReadable.AppType
) : AppInfoReadable {

    override val type: AppInfoReadable.AppType
        get() = installType

    /**
     * The ordering rule comes from AppInfoReadable.compare.
     */
    override fun compare(lhs: AppInfoReadable, rhs: AppInfoReadable): Int {
        return super.compare(lhs, rhs)
    }

    /**
     * A null raw name becomes an empty string, so appName is never null.
     */
    override val appName: String
        get() = rawAppName.orEmpty()

    override val packageName: String
        get() = rawPackageName.orEmpty()
}

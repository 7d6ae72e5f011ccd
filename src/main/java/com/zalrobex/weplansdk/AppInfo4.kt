package com.zalrobex.weplansdk

class AppInfo4(private val rawAppName: String?,
               private val rawPackageName: String?,
               override val uid: Int,
               private val installType: AppInfo5.AppType
) : AppInfo5 {

    override val type: AppInfo5.AppType
        get() = installType

    /**
     * The ordering rule comes from AppInfo5.compare.
     */
    override fun compare(lhs: AppInfo5, rhs: AppInfo5): Int {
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

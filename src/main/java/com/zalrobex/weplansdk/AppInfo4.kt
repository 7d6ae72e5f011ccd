package com.zalrobex.weplansdk

class AppInfo4(private val rawAppName: String?,
               private val rawPackageName: String?,
               override val uid: Int,
               private val installType: AppInfo5.AppType
) : AppInfo5 {

    override val type: AppInfo5.AppType
        get() = installType

    /**
     * Passes this along with both operands; the ordering rule comes from AppInfoComparator.
     */
    override fun compare(lhs: AppInfo5, rhs: AppInfo5): Int {
        return AppInfoComparator.compareAppNames(this, lhs, rhs)
    }

    /**
     * A null raw name becomes an empty string, so appName is never null.
     */
    override val appName: String
        get() = rawAppName.orEmpty()

    override val packageName: String
        get() = rawPackageName.orEmpty()
}

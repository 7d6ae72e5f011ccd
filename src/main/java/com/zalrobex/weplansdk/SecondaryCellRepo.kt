package com.zalrobex.weplansdk

import android.content.Context

/**
 * The apps CellInfoSyncer hands over on start: the user and preinstalled apps the SDK's usage-stats repository lists.
 */
object SecondaryCellRepo {

    fun create(context: Context): ItemsProvider = object : ItemsProvider {
        override fun get(): List<AppInfo5> = context.getRepositoryProvider().getUsageStatsRepository()
            .getApps(listOf(AppInfo5.AppType.USER, AppInfo5.AppType.PREINSTALLED))
    }
}

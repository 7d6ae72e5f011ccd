package com.zalrobex.weplansdk

import android.content.Context

/**
 * The apps CellInfoSyncer hands over on start: the user and preinstalled apps the SDK's usage-stats repository lists.
 */
object SecondaryCellRepo {

    fun create(context: Context): ItemsProvider = object : ItemsProvider {
        override fun get(): List<AppInfoReadable> = context.getRepositoryProvider().getUsageStatsRepository()
            .getApps(listOf(AppInfoReadable.AppType.USER, AppInfoReadable.AppType.PREINSTALLED))
    }
}

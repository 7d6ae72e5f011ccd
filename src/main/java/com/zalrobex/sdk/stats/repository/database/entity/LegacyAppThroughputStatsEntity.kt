/*
 * Deprecated entity for the legacy_app_throughput table that adds an app name and package to the
 * shared throughput columns. It binds from AppThroughputStat but exposes itself as
 * LegacyAppThroughputStat. bind runs the base class copy first and then sets the two names, which
 * read as empty strings until bind runs.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.LegacyAppThroughputStat

@Entity(tableName = "legacy_app_throughput")
@Suppress("PropertyName")
@Deprecated("See AppThroughputStatsEntity")
internal class LegacyAppThroughputStatsEntity : BaseThroughputStatsEntity<AppThroughputStat>(),
    LegacyAppThroughputStat {

    object Field {
        const val APP_NAME = "app_name"
        const val APP_PACKAGE = "app_package"
    }

    @ColumnInfo(name = Field.APP_NAME)
    var localAppName: String = ""

    @ColumnInfo(name = Field.APP_PACKAGE)
    var localAppPackage: String = ""

    override val appName: String get() {
        return localAppName
    }

    override val packageName: String get() {
        return localAppPackage
    }

    override fun bind(data: AppThroughputStat) {
        super.bind(data)
        localAppName = data.appName
        localAppPackage = data.packageName
    }
}

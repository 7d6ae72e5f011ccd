/*
 * Maps one row of the app_throughput table to and from an AppThroughputStat. It takes every shared
 * throughput column and the date bookkeeping from its base classes, and adds only the app name and
 * package columns. bind fills those two after the inherited fields.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat

@Entity(tableName = "app_throughput")
internal class AppThroughputStatsEntity : BaseThroughputStatsEntity<AppThroughputStat>(), AppThroughputStat {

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

    /**
     * super.bind runs init and copies the shared throughput fields, and then only the app name and
     * package are added. An overriding subclass should keep the super call, or the date columns
     * stay at their construction defaults.
     */
    override fun bind(data: AppThroughputStat) {
        super.bind(data)

        localAppName = data.appName
        localAppPackage = data.packageName
    }

}

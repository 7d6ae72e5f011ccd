/*
 * Adds the foreground app's package name to the shared throughput columns for the
 * global_throughput table. bind lets the base class copy its fields first and then stores the
 * package name, which reads com.unknown until bind runs.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat

@Entity(tableName = "global_throughput")
@Suppress("PropertyName")
internal class GlobalThroughputStatsEntity : BaseThroughputStatsEntity<GlobalThroughputStat>(),
    GlobalThroughputStat {

    object Field {
        const val PACKAGE_NAME = "foreground_package_name"
    }

    @ColumnInfo(name = Field.PACKAGE_NAME)
    var rawPackageName: String = "com.unknown"

    override val foregroundPackageName: String get() {
        return rawPackageName
    }

    override fun bind(data: GlobalThroughputStat) {
        super.bind(data)
        rawPackageName = data.foregroundPackageName
    }
}

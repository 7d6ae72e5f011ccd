/*
 * Converts a GlobalThroughputSnapshot into a GlobalThroughputStat for the stats layer, with
 * fromClazz telling callers which input class it accepts. parse returns an anonymous object whose
 * getters read the snapshot on every access. Nothing is computed at parse time, and conversions
 * such as toCoverageStat or toMobilityStat run again each time a property is read.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.utils.date.WeplanDate

class GlobalThroughputConverter : ModelStatConverter<GlobalThroughputSnapshot, GlobalThroughputStat> {

    override val fromClazz: Class<GlobalThroughputSnapshot>
        get() = GlobalThroughputSnapshot::class.java

    override fun parse(from: GlobalThroughputSnapshot): GlobalThroughputStat {
        return object : GlobalThroughputStat {
            override val date: WeplanDate
                get() = from.getDate()
            override val coverage: CoverageStat
                get() = from.network.coverage.toCoverageStat()
            override val connection: ConnectionStat
                get() = from.connection.toConnectionStats()
            override val mobility: MobilityStat
                get() = from.cellInfo.toMobilityStat()
            override val duration: TimeDuration
                get() = TimeDuration.get(from.durationMillis)
            override val dataConsumption: DataConsumption
                get() = DataConsumption.get(from.timestampMillis)
            override val foregroundPackageName: String
                get() = from.foregroundPackageName
            /**
             * Availability is derived from presence: cell data counts as available when
             * secondaryCell is non-null, and Wi-Fi data when dataUsage is non-null.
             */
            override val isCellDataAvailable: Boolean
                get() = from.secondaryCell != null
            override val isWifiDataAvailable: Boolean
                get() = from.dataUsage != null
            /**
             * The !! means reading sessionStats throws NullPointerException when the snapshot has
             * none; the other properties can still be read, since each getter is evaluated
             * separately.
             */
            override val sessionStats: ThroughputSessionStatisticsStat
                get() = from.sessionStats!!.toStat()
            override val type: ThroughputType
                get() = toThroughputType(from.type)
        }
    }

    /**
     * An exhaustive when used as an expression over the three directions, so a new Direction value
     * stops compilation until it is mapped here.
     */
    private fun toThroughputType(direction: GlobalThroughputSnapshot.Direction): ThroughputType {
        return when(direction) {
            GlobalThroughputSnapshot.Direction.Unknown -> ThroughputType.Unknown
            GlobalThroughputSnapshot.Direction.Download -> ThroughputType.Download
            GlobalThroughputSnapshot.Direction.Upload -> ThroughputType.Upload
        }
    }
}

/*
 * Adapts a TrafficSnapshot to the GlobalDataUsageStat model: parse wraps the snapshot reference,
 * and every property of the wrapper reads the snapshot again when accessed. bytesIn becomes
 * download consumption and bytesOut upload consumption, the network type supplies the connection
 * stat and the connectivity supplies the network stat.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.data.GlobalDataUsageStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

class CellTrafficStatConverter: ModelStatConverter<TrafficSnapshot, GlobalDataUsageStat> {

    override val fromClazz: Class<TrafficSnapshot> = TrafficSnapshot::class.java

    override fun parse(from: TrafficSnapshot): GlobalDataUsageStat {
        return CellTrafficUsageStat(from)
    }

    /**
     * Each getter builds a fresh value per access, so repeated reads call DataConsumption.get,
     * TimeDuration.get and the conversion functions again.
     */
    private class CellTrafficUsageStat(private val snapshot: TrafficSnapshot)
        : GlobalDataUsageStat {
        override val connection: ConnectionStat get() {
            return snapshot.networkType.toConnectionStats()
        }

        override val date: WeplanDate get() {
            return snapshot.startDate
        }

        override val downloadConsumption: DataConsumption get() {
            return DataConsumption.get(snapshot.bytesIn)
        }

        override val duration: TimeDuration get() {
            return TimeDuration.get(snapshot.duration)
        }

        override val network: NetworkStat get() {
            return snapshot.connectivity.toNetworkStat()
        }

        override val uploadConsumption: DataConsumption get() {
            return DataConsumption.get(snapshot.bytesOut)
        }
    }
}

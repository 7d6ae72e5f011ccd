/*
 * Converts a NetworkSnapshot into a PingStat view without copying values. parse returns an
 * anonymous object whose getters read the snapshot each time they are accessed. Signal status
 * fields become the ping figures. Network coverage, call status, connection, data state and
 * mobility become stat types through extension converters. Ping statistics pass through
 * PingStatsAdapter, whose latency, packet and jitter objects likewise forward to the wrapped
 * PingResult.PingStats.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.utils.date.WeplanDate

internal class PingStatConverter: ModelStatConverter<NetworkSnapshot, PingStat> {

    /**
     * Declares NetworkSnapshot as the source type this converter accepts.
     */
    override val fromClazz: Class<NetworkSnapshot> get() = NetworkSnapshot::class.java

    override fun parse(from: NetworkSnapshot): PingStat = object: PingStat {

        // getSignalStatus is called again by every getter, so each value reflects the snapshot at
        // the moment it is read.
        override val count: Int get() = from.getSignalStatus().count
        override val ip: String get() = from.getSignalStatus().ip
        override val date: WeplanDate get() = from.getTimestamp()
        // The raw interval from the signal status is turned into a TimeDuration via
        // TimeDuration.get on each access.
        override val interval: TimeDuration get() = 
                TimeDuration.get(from.getSignalStatus().interval)

        override val url: String get() = from.getSignalStatus().url
        override val stats: PingStat.Stats get() = from.getSignalStatus().stats.toStats()

        override val coverage: CoverageStat get() = from.getNetwork().coverage.toCoverageStat()

        override val callStatus: CallStatusStat get() = from.getCallStatus().toCallStatusStat()

        override val connection: ConnectionStat get() = from.getConnection().toConnectionStats()

        // screenStatus is taken from the snapshot's data state through toStat, not from a separate
        // screen field.
        override val screenStatus: ScreenStat get() = from.getDataState().toStat()

        override val mobility: MobilityStat get() = from.getMobility().toMobilityStat()
    }

    /**
     * Wraps rather than copies, so later reads still go to the original PingStats.
     */
    private fun PingResult.PingStats.toStats(): PingStat.Stats = PingStatsAdapter(this)

    class PingStatsAdapter(
            private val pingStats: PingResult.PingStats
    ) : PingStat.Stats {

        // Each access builds a new forwarding object, so two reads of latencyInfo are never the
        // same instance.
        override val latencyInfo: PingStat.Stats.Latency get() = object: PingStat.Stats.Latency {
            override val min: Double get() = pingStats.latencyInfo.min
            override val avg: Double get() = pingStats.latencyInfo.avg
            override val max: Double get() = pingStats.latencyInfo.max
            override val mDev: Double get() = pingStats.latencyInfo.mDev
        }

        override val packetInfo: PingStat.Stats.Packet get() = object: PingStat.Stats.Packet {
            override val received: Int get() = pingStats.packetInfo.received
            // Loss is passed through as stored; it is not recomputed from received and
            // transmitted.
            override val loss: Double get() = pingStats.packetInfo.loss
            override val transmitted: Int get() = pingStats.packetInfo.transmitted
            override val time: Int get() = pingStats.packetInfo.time
        }

        override val jitter: PingStat.Stats.Jitter get() = object: PingStat.Stats.Jitter {
            override val min: Double get() = pingStats.jitter.min
            override val avg: Double get() = pingStats.jitter.avg
            override val max: Double get() = pingStats.jitter.max
        }

    }
}

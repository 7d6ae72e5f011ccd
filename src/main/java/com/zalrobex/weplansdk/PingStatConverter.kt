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

/**
 * Builds a PingStat view over a NetworkSnapshot. Each getter reads the snapshot when it is called,
 * so later changes to the snapshot show through.
 */
internal class PingStatConverter: ModelStatConverter<NetworkSnapshot, PingStat> {

    override fun getFromClazz(): Class<NetworkSnapshot> = NetworkSnapshot::class.java

    override fun parse(from: NetworkSnapshot): PingStat = object: PingStat {

        // Count, ip, interval, url and stats all come from getSignalStatus().
        override fun getCount(): Int = from.getSignalStatus().getCount()
        override fun getIp(): String = from.getSignalStatus().getIp()
        override fun getDate(): WeplanDate = from.getTimestamp()
        // The raw interval is wrapped with TimeDuration.get, not passed through as-is.
        override fun getInterval(): TimeDuration =
                TimeDuration.get(from.getSignalStatus().getInterval())

        override fun getUrl(): String = from.getSignalStatus().getUrl()
        override fun getStats(): PingStat.Stats = from.getSignalStatus().getStats().toStats()

        override fun getCoverage(): CoverageStat = from.getNetwork().getCoverage().toCoverageStat()

        override fun getCallStatus(): CallStatusStat = from.getCallStatus().toCallStatusStat()

        override fun getConnection(): ConnectionStat = from.getConnection().toConnectionStats()

        // The screen status is taken from getDataState().
        override fun getScreenStatus(): ScreenStat = from.getDataState().toScreenStat()

        override fun getMobility(): MobilityStat = from.getMobility().toMobilityStat()
    }

    private fun PingResult.PingStats.toStats(): PingStat.Stats = PingStatsAdapter(this)

    /**
     * Delegates to PingResult.PingStats. Every getter re-reads the wrapped stats, so no values are
     * cached.
     */
    class PingStatsAdapter(
            private val pingStats: PingResult.PingStats
    ) : PingStat.Stats {

        // A new Latency object is built on each call, and its values are read through to
        // pingStats.
        override fun getLatencyInfo(): PingStat.Stats.Latency = object: PingStat.Stats.Latency {
            override fun getMin(): Double = pingStats.getLatencyInfo().getMin()
            override fun getAvg(): Double = pingStats.getLatencyInfo().getAvg()
            override fun getMax(): Double = pingStats.getLatencyInfo().getMax()
            override fun getMDev(): Double = pingStats.getLatencyInfo().getMDev()
        }

        override fun getPacketInfo(): PingStat.Stats.Packet = object: PingStat.Stats.Packet {
            override fun getReceived(): Int = pingStats.getPacketInfo().getReceived()
            override fun getLoss(): Double = pingStats.getPacketInfo().getLoss()
            override fun getTransmitted(): Int = pingStats.getPacketInfo().getTransmitted()
            override fun getTime(): Int = pingStats.getPacketInfo().getTime()
        }

        // Jitter exposes only min, avg and max. Unlike latency, it has no mdev.
        override fun getJitter(): PingStat.Stats.Jitter = object: PingStat.Stats.Jitter {
            override fun getMin(): Double = pingStats.getJitter().getMin()
            override fun getAvg(): Double = pingStats.getJitter().getAvg()
            override fun getMax(): Double = pingStats.getJitter().getMax()
        }

    }
}

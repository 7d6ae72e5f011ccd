package com.zalrobex.weplansdk

import kotlin.math.abs

internal class ParsedPingResult private constructor(private val builder: PingResultBuilder) :
    PingResult {

    override val url: String
        get() = builder.url
    override val ip: String
        get() = builder.ip

    override val count: Int
        get() = builder.count

    override val interval: Long
        get() = builder.interval

    override val packets: List<PingResult.PingPacket>
        get() = builder.records

    override val stats: PingResult.PingStats = object : PingResult.PingStats{

        override val jitter: PingResult.PingStats.JitterInfo = run {
            val gaps = mutableListOf<Double>()
            for (packetIndex in 0 until packets.size - 1){
                gaps.add(
                    abs(packets[packetIndex].time - packets[packetIndex + 1].time)
                )
            }

            val minGap = gaps.sortedWith(NumberComparator()).firstOrNull() ?: 0.0
            val maxGap = gaps.sortedWith(NumberComparator()).lastOrNull() ?: 0.0
            val avgGap = gaps.sortedWith(NumberComparator()).foldRight(0.0){ gap, acc ->  gap + acc }.div(
                gaps.size.coerceAtLeast(1)
            )

            JitterStats(minGap, maxGap, avgGap)
        }

        override val latencyInfo: PingResult.PingStats.LatencyInfo
            get() = checkNotNull(builder.latencyInfo)

        override val packetInfo: PingResult.PingStats.PacketInfo
            get() = checkNotNull(builder.packetInfo)

    }

    internal class PingResultBuilder {

        fun setCount(count: Int) = let {
            it.count = count
            this
        }

        fun setInterval(interval: Long) = let {
            it.interval = interval
            this
        }

        fun addRecord(record: PingResult.PingPacket) = let {
            it.records.add(record)
            this
        }

        fun setLatencyInfo(latencyInfo: PingResult.PingStats.LatencyInfo) = let {
            it.latencyInfo = latencyInfo
            this
        }

        fun setPacketInfo(packetInfo: PingResult.PingStats.PacketInfo) = let {
            it.packetInfo = packetInfo
            this
        }

        fun setIp(ip: String) = let {
            it.ip = ip
            this
        }

        fun setUrl(url: String) = let {
            it.url = url
            this
        }

        val records = mutableListOf<PingResult.PingPacket>()
        var latencyInfo: PingResult.PingStats.LatencyInfo? = null
            private set
        var packetInfo: PingResult.PingStats.PacketInfo? = null
            private set
        var count: Int = 0
            private set
        var interval: Long = 0
            private set
        var ip: String = ""
            private set
        var url: String = ""
            private set

        @Throws(Exception::class)
        fun build(): ParsedPingResult = let {
            if (it.packetInfo == null ||
                it.latencyInfo == null
            ) {
                throw Exception("Missing info")
            }
            ParsedPingResult(it)
        }

    }
}

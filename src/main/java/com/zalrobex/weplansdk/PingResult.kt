/*
 * Describes the result of a ping run: its packets, target URL and IP, interval, count and
 * statistics. Conversion to and from JSON goes through a single converter shared by all results.
 * RegistryGsonFactory builds it on first use. snapshot gives a packet-free view for cases where
 * only the summary is needed.
 */
package com.zalrobex.weplansdk

import java.util.Collections

interface PingResult {
    val packets: List<PingPacket>
    val url: String
    val ip: String
    val interval: Long
    val count: Int
    val stats: PingStats

    /**
     * Get first packet only.
     * */
    fun getFirstPacket() = packets.firstOrNull()

    /**
     * Serializes through the shared converter, whatever class implements this interface.
     */
    fun toJsonString(): String = parser.toJson(this)

    /**
     * Copy of this result without its packets.
     */
    fun snapshot(): PingResult {
        // Values are read once into locals, so the returned object keeps them even if this result
        // later changes; stats is the same object, not a copy.
        val snapshotUrl = url
        val snapshotIp = ip
        val snapshotInterval = interval
        val snapshotCount = count
        val snapshotStats = stats
        return object : PingResult {
            /**
             * Always empty, so getFirstPacket on a snapshot returns null.
             */
            override val packets: List<PingPacket>
                get() = Collections.emptyList()
            override val url: String
                get() = snapshotUrl
            override val ip: String
                get() = snapshotIp
            override val interval: Long
                get() = snapshotInterval
            override val count: Int
                get() = snapshotCount
            override val stats: PingStats
                get() = snapshotStats
        }
    }

    interface PingStats {
        val latencyInfo: LatencyInfo
        val jitter: JitterInfo
        val packetInfo: PacketInfo

        interface PacketInfo {
            val loss: Double
            val received: Int
            val time: Int
            val transmitted: Int
        }

        interface LatencyInfo {
            val avg: Double
            val mDev: Double
            val max: Double
            val min: Double
        }

        interface JitterInfo {
            val avg: Double
            val max: Double
            val min: Double
        }
    }

    interface PingPacket {
        val url: String
        val ip: String
        val icmpSeq: Int
        val ttl: Int
        val time: Double
        val packetSize: Int
    }

    companion object {
        private val parserLazy = lazy { RegistryGsonFactory.newSerializer(PingResult::class.java) }
        private val parser: JsonConverter<PingResult> by parserLazy

        fun parse(json: String?): PingResult? {
            // A null string returns null without touching the converter.
            return json?.let { parser.fromJson(it) }
        }
    }

}

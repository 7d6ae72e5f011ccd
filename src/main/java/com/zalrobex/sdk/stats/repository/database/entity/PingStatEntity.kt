/*
 * Maps a ping measurement onto the Room table "ping", so a PingStat can be stored and read back
 * through the same interface. bind copies a PingStat field by field into public var columns, and
 * the read-only overrides hand those columns back. Packet, latency and jitter figures live in
 * three embedded holder classes, whose columns Room flattens into the same row. BaseEntity's init
 * receives the sample date before the other fields are set.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.ping.PingStat

@Entity(tableName = "ping")
internal class PingStatEntity: BaseEntity<PingStat>(), PingStat {

    /**
     * Column names for every stored value. The embedded holders use them too. LatencyStat and
     * JitterStat both have localMin, localMax and localAvg, so these names give them distinct
     * columns such as latency_min and jitter_min instead of clashing in one row.
     */
    object Field {
        const val URL = "url"
        const val IP = "ip"
        const val INTERVAL = "interval"
        const val COUNT = "count"
        const val PACKET_TRANSMITTED = "packet_transmitted"
        const val PACKET_RECEIVED = "packet_received"
        const val PACKET_TIME = "packet_time"
        const val PACKET_LOSS = "packet_loss"
        const val LATENCY_MIN = "latency_min"
        const val LATENCY_MAX = "latency_max"
        const val LATENCY_AVG = "latency_avg"
        const val LATENCY_MDEV = "latency_mdev"
        const val JITTER_MIN = "jitter_min"
        const val JITTER_MAX = "jitter_max"
        const val JITTER_AVG = "jitter_avg"
        const val CONNECTION = "connection"
        const val COVERAGE = "coverage"
        const val CALL_STATUS = "call_status"
        const val SCREEN_STATUS = "screen"
        const val MOBILITY_STATUS = "mobility"
    }

    /**
     * Room persists the local* vars. The matching override properties have getters only and no
     * backing field, so they add no columns. Defaults such as this empty string let Room build the
     * entity before filling it.
     */
    @ColumnInfo(name = Field.URL)
    var localUrl: String = ""

    override val url: String
        get() = localUrl

    @ColumnInfo(name = Field.IP)
    var localIp: String = ""

    override val ip: String
        get() = localIp

    /**
     * Holds TimeDuration.get(0) until bind or Room sets the stored interval.
     */
    @ColumnInfo(name = Field.INTERVAL)
    var localInterval: TimeDuration = TimeDuration.get(0)

    override val interval: TimeDuration
        get() = localInterval

    @ColumnInfo(name = Field.COUNT)
    var localCount: Int = 0

    override val count: Int
        get() = localCount

    /**
     * Flattened into the packet_transmitted, packet_received, packet_loss and packet_time columns
     * of this row.
     */
    @Embedded
    var localPacketStat: PacketStat = PacketStat()

    /**
     * Builds a fresh view object on every access. Its getters read the embedded fields only when
     * called, so a stats value obtained earlier still reflects later reassignment of the three
     * holders.
     */
    override val stats: PingStat.Stats
        get() = object: PingStat.Stats {
            override val packetInfo: PingStat.Stats.Packet
                get() = localPacketStat

            override val latencyInfo: PingStat.Stats.Latency
                get() = localLatencyStat

            override val jitter: PingStat.Stats.Jitter
                get() = localJitterStat

        }

    @Embedded
    var localLatencyStat: LatencyStat = LatencyStat()

    @Embedded
    var localJitterStat: JitterStat = JitterStat()

    /**
     * Connection, coverage, call status, screen and mobility default to their unknown values until
     * bind copies real ones.
     */
    @ColumnInfo(name = Field.CONNECTION)
    var localConnection: ConnectionStat = ConnectionStat.UNKNOWN

    override val connection: ConnectionStat
        get() = localConnection

    @ColumnInfo(name = Field.COVERAGE)
    var localCoverage: CoverageStat = CoverageStat.COVERAGE_UNKNOWN

    override val coverage: CoverageStat
        get() = localCoverage

    @ColumnInfo(name = Field.CALL_STATUS)
    var localCallStatus: CallStatusStat = CallStatusStat.Unknown

    override val callStatus: CallStatusStat
        get() = localCallStatus

    @ColumnInfo(name = Field.SCREEN_STATUS)
    var localScreenStatus: ScreenStat = ScreenStat.Unknown

    override val screenStatus: ScreenStat
        get() = localScreenStatus

    @ColumnInfo(name = Field.MOBILITY_STATUS)
    var localMobility: MobilityStat = MobilityStat.UNKNOWN

    override val mobility: MobilityStat
        get() = localMobility

    /**
     * Copies every field of data into this entity. The stats sub-objects are rebuilt as new
     * PacketStat, LatencyStat and JitterStat instances rather than kept as references. The
     * embedded fields are typed as these classes, while data's holders may be any implementation
     * of the interfaces.
     */
    override fun bind(data: PingStat) {
        // The date goes to BaseEntity's init first, and everything else is assigned directly.
        init(data.date)
        localUrl = data.url
        localIp = data.ip
        localInterval = data.interval
        localCount = data.count

        val stats = data.stats
        val packetInfo = stats.packetInfo
        localPacketStat = PacketStat(
            localTransmitted = packetInfo.transmitted,
            localReceived = packetInfo.received,
            localLoss = packetInfo.loss,
            localTime = packetInfo.time
        )

        val latencyInfo = stats.latencyInfo
        localLatencyStat = LatencyStat(
            localMin = latencyInfo.min,
            localMax = latencyInfo.max,
            localAvg = latencyInfo.avg,
            localMDev = latencyInfo.mDev
        )

        val jitter = stats.jitter
        // Jitter carries no mean deviation, so only three values are copied, unlike latency's
        // four.
        localJitterStat = JitterStat(
            localMin = jitter.min,
            localMax = jitter.max,
            localAvg = jitter.avg,
        )

        localConnection = data.connection
        localCoverage = data.coverage
        localCallStatus = data.callStatus
        localScreenStatus = data.screenStatus
        localMobility = data.mobility
    }

    /**
     * Every constructor parameter has a default, so Room gets a no-argument constructor. loss is a
     * Double, while the packet counts and time are Int.
     */
    data class PacketStat(
        @ColumnInfo(name = Field.PACKET_TRANSMITTED)
        var localTransmitted: Int = 0,
        @ColumnInfo(name = Field.PACKET_RECEIVED)
        var localReceived: Int = 0,
        @ColumnInfo(name = Field.PACKET_LOSS)
        var localLoss: Double = 0.0,
        @ColumnInfo(name = Field.PACKET_TIME)
        var localTime: Int = 0
    ): PingStat.Stats.Packet {
        override val transmitted: Int
            get() = localTransmitted

        override val received: Int
            get() = localReceived

        override val loss: Double
            get() = localLoss

        override val time: Int
            get() = localTime

    }

    /**
     * Holds the four latency figures, including mDev, under the latency_* columns.
     */
    data class LatencyStat(
        @ColumnInfo(name = Field.LATENCY_MIN)
        var localMin: Double = 0.0,
        @ColumnInfo(name = Field.LATENCY_MAX)
        var localMax: Double = 0.0,
        @ColumnInfo(name = Field.LATENCY_AVG)
        var localAvg: Double = 0.0,
        @ColumnInfo(name = Field.LATENCY_MDEV)
        var localMDev: Double = 0.0,
    ): PingStat.Stats.Latency {
        override val min: Double
            get() = localMin

        override val max: Double
            get() = localMax

        override val avg: Double
            get() = localAvg

        override val mDev: Double
            get() = localMDev
    }

    /**
     * Holds the three jitter figures under the jitter_* columns.
     */
    data class JitterStat(
        @ColumnInfo(name = Field.JITTER_MIN)
        var localMin: Double = 0.0,
        @ColumnInfo(name = Field.JITTER_MAX)
        var localMax: Double = 0.0,
        @ColumnInfo(name = Field.JITTER_AVG)
        var localAvg: Double = 0.0
    ): PingStat.Stats.Jitter {
        override val min: Double
            get() = localMin

        override val max: Double
            get() = localMax

        override val avg: Double
            get() = localAvg

    }


}

/*
 * Describes one ping run against an ip and url. It holds the run's date, count and interval, its
 * results in Stats, and the connection, coverage, mobility, call status and screen status recorded
 * with it.
 */
package com.zalrobex.sdk.stats.domain.ping

import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

interface PingStat {

    val ip: String
    val url: String
    val date: WeplanDate
    val count: Int
    val interval: TimeDuration

    val stats: Stats

    val connection: ConnectionStat
    val coverage: CoverageStat
    val mobility: MobilityStat
    val callStatus: CallStatusStat
    val screenStatus: ScreenStat

    /**
     * Splits the results into jitter, latency and packet figures. Jitter and latency each hold a
     * minimum, a maximum and an average, and Packet holds counts, a time and a loss value.
     */
    interface Stats {
        val jitter: Jitter
        val latencyInfo: Latency
        val packetInfo: Packet

        interface Jitter {
            val min: Double
            val max: Double
            val avg: Double
        }

        interface Latency {

            val max: Double
            val min: Double
            val avg: Double
            val mDev: Double
        }

        interface Packet {

            val received: Int
            val transmitted: Int
            val time: Int
            val loss: Double
        }
    }
}

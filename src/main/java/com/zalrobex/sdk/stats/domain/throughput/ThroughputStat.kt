/*
 * Describes one throughput measurement with its network context and derives a rate in megabits per
 * second from the consumed bytes and the duration.
 */
package com.zalrobex.sdk.stats.domain.throughput

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

interface ThroughputStat {
    val type: ThroughputType
    val date: WeplanDate
    val duration: TimeDuration
    val dataConsumption: DataConsumption
    val connection: ConnectionStat
    val coverage: CoverageStat
    val mobility: MobilityStat
    val sessionStats: ThroughputSessionStatisticsStat
    val isWifiDataAvailable: Boolean
    val isCellDataAvailable: Boolean

    val throughput: Double
        get() {
            // Bytes times 8 over 1024*1024 gives megabits, and times 1000 over milliseconds gives
            // a per-second rate; for example, 1,048,576 bytes in 1000 ms yields 8.0.
            return 1000 * dataConsumption.bytes.toDouble() * 8 / 1024 / 1024 / safeDurationInMillis().toDouble()
        }

    val throughputReadable: String
        get() {
            return "${rounded(throughput)} Mb/s"
        }

    /**
     * Treats a zero or negative duration as 1 ms, so the rate stays finite instead of becoming
     * infinity or NaN.
     */
    private fun safeDurationInMillis(): Long {
        return if (duration.millis <= 0) 1 else duration.millis
    }

    private fun rounded(value: Double): String {
        // Uses the default locale, so the decimal separator can vary.
        return String.format("%.2f", value)
    }
}

/*
 * Wraps SessionStats in a live ThroughputSessionStatisticsStat view. Its getters read the wrapped
 * object and convert each byte figure to DataConsumption on every access.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat

fun SessionStats.toStat(): ThroughputSessionStatisticsStat = object: ThroughputSessionStatisticsStat {
    // averageBytes, medianBytes and standardDeviationBytes go through toLong before
    // DataConsumption.get. Min, max and sum are passed unchanged.
    override val averageBytes: DataConsumption get() = DataConsumption.get(this@toStat.averageBytes.toLong())
    override val maxBytes: DataConsumption get() = DataConsumption.get(this@toStat.maxBytes)
    override val medianBytes: DataConsumption get() = DataConsumption.get(this@toStat.medianBytes.toLong())
    override val minBytes: DataConsumption get() = DataConsumption.get(this@toStat.minBytes)
    override val snapshotCount: Int get() = this@toStat.snapshotCount
    override val standardDeviationBytes: DataConsumption get() = DataConsumption.get(this@toStat.standardDeviationBytes.toLong())
    override val sumBytes: DataConsumption get() = DataConsumption.get(this@toStat.sumBytes)
}

/*
 * Summary statistics over the snapshots of one throughput session, giving each byte figure as a
 * DataConsumption next to the snapshot count.
 */
package com.zalrobex.sdk.stats.domain.throughput

import com.zalrobex.sdk.stats.domain.model.DataConsumption

interface ThroughputSessionStatisticsStat {
    val snapshotCount: Int
    val sumBytes: DataConsumption
    val averageBytes: DataConsumption
    val maxBytes: DataConsumption
    val minBytes: DataConsumption
    val medianBytes: DataConsumption
    val standardDeviationBytes: DataConsumption
}

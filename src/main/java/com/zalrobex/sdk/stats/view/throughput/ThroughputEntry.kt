/*
 * Describes one throughput measurement for display; ThroughputScatterChart reads its connection,
 * type, date and throughput to place and color a point.
 */
package com.zalrobex.sdk.stats.view.throughput

import android.graphics.drawable.Drawable

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.utils.date.WeplanDate

interface ThroughputEntry {
    val connection: ConnectionStat
    val logo: Drawable?
    val snapshots: Long
    val throughput: Float
    val type: ThroughputType
    val consumption: DataConsumption
    val date: WeplanDate
}

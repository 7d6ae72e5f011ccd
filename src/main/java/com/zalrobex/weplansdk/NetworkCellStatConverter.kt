/*
 * Registers the snapshot-to-stat conversion under TrafficSnapshot's class; parse just wraps the
 * snapshot through toNetworkCellStat.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter

internal class NetworkCellStatConverter: ModelStatConverter<TrafficSnapshot, NetworkCellStat> {

    override val fromClazz: Class<TrafficSnapshot>
        get() = TrafficSnapshot::class.java

    override fun parse(from: TrafficSnapshot): NetworkCellStat {
        return from.toNetworkCellStat()
    }

}

/*
 * Describes device-wide data use over a duration starting at a date, tagged with its connection
 * type and network.
 */
package com.zalrobex.sdk.stats.domain.data

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

interface GlobalDataUsageStat {
    val date: WeplanDate
    val duration: TimeDuration
    val downloadConsumption: DataConsumption
    val uploadConsumption: DataConsumption
    val connection: ConnectionStat
    val network: NetworkStat


    /**
     * Adds the raw byte counts before wrapping them. For example, 700 download bytes plus 300
     * upload bytes gives DataConsumption.get(1000).
     */
    val dataConsumption: DataConsumption
        get() = DataConsumption.get(uploadConsumption.bytes + downloadConsumption.bytes)
}

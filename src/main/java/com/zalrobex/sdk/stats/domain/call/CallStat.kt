/*
 * Describes one call: its direction, date and other party's number, its total and offhook
 * durations, and the coverage, mobility and connection stats seen during it.
 */
package com.zalrobex.sdk.stats.domain.call

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

interface CallStat {
    val type: CallStatType
    val date: WeplanDate
    val phoneNumber: String
    val totalDuration: TimeDuration
    val offhookTime: TimeDuration
    val coverage: CoverageStat
    val mobility: MobilityStat
    val connection: ConnectionStat

    fun hasCsfb(): Boolean
}

/*
 * Describes one summarized coverage record: a date and a time duration, paired with the coverage
 * level, NR state and call status observed over it.
 */
package com.zalrobex.sdk.stats.domain.coverage

import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

/**
 * Summarized coverage data
 */
interface CoverageTimeStat {
    val date: WeplanDate
    val duration: TimeDuration
    val coverage: CoverageStat
    val nrState: NrStateStat
    val callStatus: CallStatusStat
}

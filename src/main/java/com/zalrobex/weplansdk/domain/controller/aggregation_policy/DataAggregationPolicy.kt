/*
 * Rounds a timestamp down to the start of its minute-granularity bucket within the same day, and
 * adds default size limits on top of the send policy.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import kotlin.math.max

interface DataAggregationPolicy: SendPolicy {

    val dataLimit: Int
        get() = 100

    val aggregatedDataLimit: Int
        get() = 5

    val granularityInMinutes: Int

    fun getDateTime(originalDateTime: WeplanDate): WeplanDate {
        val startOfTheDay = originalDateTime.withTimeAtStartOfDay()
        val minutesFromStartOfTheDay = WeplanDateUtils.minutesBetween(startOfTheDay, originalDateTime)
        val granularitySafe = max(1, granularityInMinutes)
        // Integer division floors the minutes, so 10:47 at 15-minute granularity gives 647 / 15 =
        // 43 and 43 * 15 = 645, which is 10:45; zero or negative granularity falls back to 1.
        val granularizedMinutsFromStartOfTheDay =
            granularitySafe * (minutesFromStartOfTheDay / granularitySafe)
        return WeplanDate(startOfTheDay).plusMinutes(granularizedMinutsFromStartOfTheDay)
    }
}

/*
 * Builds lists of day, week and month start dates for usage and data statistics. A caller sets the
 * four range bounds. The defaults then step from the later of two points, a look-back limited by
 * the inherited settings or the period after the last stored one, and they stop at now.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface UsageDatesRepository : AppStatsKpiSettings {

    fun setDateRange(
        usageStart: WeplanDate,
        usageEnd: WeplanDate,
        dataStart: WeplanDate,
        dataEnd: WeplanDate
    )

    val dataDailyDates: List<WeplanDate>
    val dataWeeklyDates: List<WeplanDate>
    val dataMonthlyDates: List<WeplanDate>

    val usageDates: List<WeplanDate>

    val dataEndDay: WeplanDate
    val usageMonthEnd: WeplanDate
    val usageWeekEnd: WeplanDate
    val usageEndDay: WeplanDate

    val now: WeplanDate

    object UsageDatesRepositoryDefaults {

        /**
         * Gives midnight of the current date and reads the clock directly, not the now property.
         */
        fun UsageDatesRepository.getToday(): WeplanDate {
            return WeplanDateUtils.now().withTimeAtStartOfDay()
        }

        /**
         * Starts at now minus maxMonths, or at finalDate's day start if that is later. It adds one
         * entry per month while the counter is still before now, so a finalDate after now gives an
         * empty list.
         */
        private fun UsageDatesRepository.buildMonthlyDates(maxMonths: Int, finalDate: WeplanDate): List<WeplanDate> {
            val result: MutableList<WeplanDate> = mutableListOf()

            val today = now
            var dateCounter = today.minusMonths(maxMonths)

            if (finalDate.isAfter(dateCounter)) {
                dateCounter = finalDate.withTimeAtStartOfDay()
            }

            // Each entry is a new WeplanDate built from the counter, and the counter is then
            // stepped forward in place.
            while (today.isAfter(dateCounter)) {
                result.add(WeplanDate(dateCounter))
                dateCounter.addMonths(1)
            }

            return result
        }

        /**
         * Follows the monthly rule, with weeks as both the cap and the step.
         */
        private fun UsageDatesRepository.buildWeeklyDates(maxWeeks: Int, finalDate: WeplanDate): List<WeplanDate> {
            val result: MutableList<WeplanDate> = mutableListOf()

            val today = now
            var dateCounter = today.minusWeeks(maxWeeks)

            if (finalDate.isAfter(dateCounter)) {
                dateCounter = finalDate.withTimeAtStartOfDay()
            }

            while (today.isAfter(dateCounter)) {
                result.add(WeplanDate(dateCounter))
                dateCounter.addWeeks(1)
            }

            return result
        }

        /**
         * Example: now is the 15th at 10:00, maxDays is 3 and finalDate is the 13th at noon. The
         * counter starts at the 12th 10:00, then moves to the 13th 00:00. The loop yields the
         * 13th, 14th and 15th at midnight.
         */
        private fun UsageDatesRepository.buildDailyDates(maxDays: Int, finalDate: WeplanDate): List<WeplanDate> {
            val result: MutableList<WeplanDate> = mutableListOf()

            val today = now
            var dateCounter = today.minusDays(maxDays)

            if (finalDate.isAfter(dateCounter)) {
                dateCounter = finalDate.withTimeAtStartOfDay()
            }

            while (today.isAfter(dateCounter)) {
                result.add(WeplanDate(dateCounter))
                dateCounter.addDays(1)
            }

            return result
        }

        /**
         * The list begins the day after usageEndDay, capped by the usage day limit.
         */
        fun UsageDatesRepository.getUsageDailyDates(): List<WeplanDate> = buildDailyDates(settings.usageMaxDays, usageEndDay.plusDays(1))

        fun UsageDatesRepository.getUsageWeeklyDates(): List<WeplanDate> = buildWeeklyDates(settings.usageMaxWeeks, usageWeekEnd.plusWeeks(1))

        fun UsageDatesRepository.getUsageMonthlyDates(): List<WeplanDate> = buildMonthlyDates(settings.usageMaxMonths, usageMonthEnd.plusMonths(1))

        /**
         * Data days use the data day limit and begin the day after dataEndDay.
         */
        fun UsageDatesRepository.getDataDailyDates(): List<WeplanDate> = buildDailyDates(settings.dataMaxDays, dataEndDay.plusDays(1))

    }

}

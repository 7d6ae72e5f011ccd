/*
 * Sealed set of time-bucketing rules: hourly, daily and custom minute-sized buckets. parseDate
 * snaps a date to the start of its bucket, and getInterval builds the bucket from that start, so
 * each getInterval goes through parseDate first. format prints a label for a date.
 */
package com.zalrobex.sdk.stats.domain.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import org.joda.time.format.DateTimeFormat
import java.util.Locale

sealed class Aggregation {

    object Hourly: Aggregation() {
        /**
         * Truncates to the hour; for example, 10:37:12 becomes 10:00:00.
         */
        override fun parseDate(date: WeplanDate): WeplanDate =
            date.withTimeAtStartOfHour()

        override fun getInterval(date: WeplanDate) =
            parseDate(date).let {
                WeplanInterval(it, it.plusHours(1))
            }

        override fun format(date: WeplanDate): String =
            DateTimeFormat.forPattern("HH:mm").print(date.millis)

    }

    object Daily: Aggregation() {
        /**
         * Goes through the local date, so the result is midnight at the start of the same calendar
         * day.
         */
        override fun parseDate(date: WeplanDate): WeplanDate =
            date.toLocalDate().withTimeAtStartOfDay()


        override fun getInterval(date: WeplanDate) =
            parseDate(date).let {
                WeplanInterval(it, it.plusDays(1))
            }

        /**
         * Full weekday and month names in the default locale, then uppercased, e.g. MONDAY 05
         * JUNE.
         */
        override fun format(date: WeplanDate): String =
            DateTimeFormat.forPattern("EEEE dd MMMM")
                .print(date.millis).uppercase(Locale.getDefault())
    }

    class Custom(val minutes: Int): Aggregation() {
        /**
         * Floors the minutes since midnight to a multiple of minutes, using at least 1 so that
         * zero or negative sizes cannot divide by zero. With minutes 15 at 10:37, 637 / 15 = 42 in
         * integer division, and 42 * 15 = 630, which gives 10:30.
         */
        override fun parseDate(date: WeplanDate): WeplanDate {
            val dayStart = date.withTimeAtStartOfDay()
            val minutesBetweenDayStartAndDate =
                WeplanDateUtils.minutesBetween(dayStart, date)
            val firstMinute =
                (1.coerceAtLeast(minutes)).times((minutesBetweenDayStartAndDate / (1.coerceAtLeast(minutes))))
            return WeplanDate(dayStart).plusMinutes(firstMinute)
        }

        override fun getInterval(date: WeplanDate) =
            parseDate(date).let {
                WeplanInterval(it, it.plusMinutes(minutes))
            }

        override fun format(date: WeplanDate): String =
            DateTimeFormat.forPattern("HH:mm").print(date.millis)
    }

    abstract fun parseDate(date: WeplanDate): WeplanDate

    /**
     * Returns an interval of minutes, hours or days depending on the AggregationType
     * starting at given date and ending according to the AggregationType
     */
    abstract fun getInterval(date: WeplanDate): WeplanInterval

    abstract fun format(date: WeplanDate): String
}

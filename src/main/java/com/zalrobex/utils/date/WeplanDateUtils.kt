/*
 * Static helpers that format WeplanDate instants with Joda patterns, count minutes between dates,
 * create the current date, and initialise Joda on Android. The formatters set no zone, so they
 * print millis in Joda's default zone. init passes a Context to JodaTimeAndroid so Joda can load
 * its time-zone data.
 */
package com.zalrobex.utils.date

import android.content.Context
import net.danlew.android.joda.JodaTimeAndroid
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat
import java.util.Locale

class WeplanDateUtils {

    object Format {
        /**
         * HH is the 24-hour clock and MM is the month, so 5:07 PM prints as 17:07:00.
         */
        const val DATE_AND_TIME = "yyyy-MM-dd HH:mm:ss"
    }

    companion object {

        fun formatDateTime(millis: Long): String =
            DateTimeFormat.forPattern(Format.DATE_AND_TIME).print(millis)

        fun format(date: WeplanDate, pattern: String = Format.DATE_AND_TIME): String =
            DateTimeFormat.forPattern(pattern).print(date.millis)

        fun formatDateTime(date: WeplanDate) =
            formatDateTime(date.millis)

        fun getDefaultTimeZone(): String =
            DateTimeZone.getDefault().toString()

        fun init(context: Context) {
            JodaTimeAndroid.init(context)
        }

        /**
         * Counts whole minutes and truncates, so 90 seconds apart gives 1. The result is negative
         * when the end is before the start.
         */
        fun minutesBetween(dateTimeStart: WeplanDate, dateTimeEnd: WeplanDate): Int {
            return Minutes.minutesBetween(DateTime(dateTimeStart.millis), DateTime(dateTimeEnd.millis)).minutes
        }

        /**
         * Java callers get a no-argument now() that defaults to UTC.
         */
        @JvmOverloads
        fun now(isUTC: Boolean = true): WeplanDate =
            WeplanDate(isUTC)

        @JvmOverloads
        fun nowMillis(isUTC: Boolean = true): Long =
            WeplanDate(isUTC).millis

        /**
         * The locale changes only text fields such as MMM month names, so the all-numeric default
         * pattern prints the same everywhere.
         */
        fun print(date: WeplanDate, pattern: String = Format.DATE_AND_TIME, locale: Locale = Locale.getDefault()): String =
            DateTimeFormat.forPattern(pattern).withLocale(locale).print(date.millis)
    }
}

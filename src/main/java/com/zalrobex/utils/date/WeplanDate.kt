/*
 * Wraps an epoch-millisecond instant and a time-zone ID, and does calendar arithmetic through
 * Joda-Time by building a throwaway DateTime in that zone for each call. The add* methods change
 * millis in place, while the plus*, minus* and with* methods return new instances that carry the
 * same zone ID. The zone only affects calendar fields and boundaries, while the comparison methods
 * use raw millis. print delegates to WeplanDateUtils.
 */
package com.zalrobex.utils.date

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.MutableDateTime
import java.util.Locale

class WeplanDate @JvmOverloads constructor(
    milliseconds: Long? = null,
    val timezone: String? = DateTimeZone.UTC.toString()
) {

    /**
     * Parses ISO-8601 text. Any offset in the text only shapes the millis, and the stored zone
     * stays UTC.
     */
    constructor(time: String) : this(DateTime.parse(time).millis)

    /**
     * Captures the current instant. true stores the UTC ID, and false stores the device default
     * zone ID.
     */
    constructor(isUTC: Boolean) : this(milliseconds = null, timezone = (if (isUTC) DateTimeZone.UTC else DateTimeZone.getDefault()).toString())

    /**
     * Copies only the instant, so the zone resets to UTC. toUtcDate relies on this.
     */
    constructor(dateTime: WeplanDate) : this(dateTime.millis)

    /**
     * Copies the instant and picks UTC or the device default zone. toLocalDate passes false.
     */
    constructor(dateTime: WeplanDate, isUTC: Boolean) : this(milliseconds = dateTime.millis, timezone = (if (isUTC) DateTimeZone.UTC else DateTimeZone.getDefault()).toString())

    /**
     * Resolved once at construction. An unknown ID makes construction throw
     * IllegalArgumentException.
     */
    private val timeZone: DateTimeZone = DateTimeZone.forID(timezone)

    // Falls back to the current instant when no milliseconds are given
    var millis: Long = milliseconds ?: DateTime.now(timeZone).millis

    /**
     * Adding days in the zone keeps the local time of day across DST shifts, unlike adding
     * 86,400,000 ms.
     */
    fun addDays(days: Int) {
        millis = DateTime(millis, timeZone).plusDays(days).millis
    }

    fun addMinutes(minutes: Int) {
        millis = DateTime(millis, timeZone).plusMinutes(minutes).millis
    }

    /**
     * Joda clamps to the last valid day, so January 31 plus one month gives February 28 or 29.
     */
    fun addMonths(months: Int) {
        millis = DateTime(millis, timeZone).plusMonths(months).millis
    }

    fun addSeconds(seconds: Int) {
        millis = DateTime(millis, timeZone).plusSeconds(seconds).millis
    }

    fun addWeeks(weeks: Int) {
        millis = DateTime(millis, timeZone).plusWeeks(weeks).millis
    }

    fun dayOfMonth(): Int {
        return DateTime(millis, timeZone).dayOfMonth
    }

    /**
     * ISO numbering: Monday is 1 and Sunday is 7.
     */
    fun dayOfWeek(): Int {
        return DateTime(millis, timeZone).dayOfWeek
    }

    fun dayOfYear(): Int {
        return DateTime(millis, timeZone).dayOfYear
    }

    fun hourOfDay(): Int {
        return DateTime(millis, timeZone).hourOfDay
    }

    /**
     * Compares raw instants, so the zones of the two dates play no part.
     */
    fun isAfter(dateTime: WeplanDate) =
        millis > dateTime.millis

    /**
     * DateTime.now(timeZone).millis is the same instant whatever the zone.
     */
    fun isAfterNow() =
        millis > DateTime.now(timeZone).millis

    fun isBefore(dateTime: WeplanDate) =
        millis < dateTime.millis

    fun isBeforeNow() =
        millis < DateTime.now(timeZone).millis

    fun minusDays(days: Int) =
        WeplanDate(DateTime(millis, timeZone).minusDays(days).millis, timezone)

    /**
     * Plain arithmetic on the instant with no calendar rules. The parameter shadows the property,
     * which is why this.millis is written out.
     */
    fun minusMillis(millis: Long) =
        WeplanDate(this.millis - millis, timezone)

    fun minusMinutes(minutes: Int) =
        WeplanDate(DateTime(millis, timeZone).minusMinutes(minutes).millis, timezone)

    fun minusMonths(weeks: Int) =
        WeplanDate(DateTime(millis, timeZone).minusMonths(weeks).millis, timezone)

    fun minusWeeks(weeks: Int) =
        WeplanDate(DateTime(millis, timeZone).minusWeeks(weeks).millis, timezone)

    fun minuteOfDay(): Int {
        return DateTime(millis, timeZone).minuteOfDay
    }

    fun minuteOfHour(): Int {
        return DateTime(millis, timeZone).minuteOfHour
    }

    fun monthOfYear(): Int {
        return DateTime(millis, timeZone).monthOfYear
    }

    fun plusDays(days: Int) =
        WeplanDate(DateTime(millis, timeZone).plusDays(days).millis, timezone)

    fun plusHours(hours: Int) =
        WeplanDate(DateTime(millis, timeZone).plusHours(hours).millis, timezone)

    fun plusMillis(millis: Int) =
        WeplanDate(DateTime(this.millis, timeZone).plusMillis(millis).millis, timezone)

    fun plusMinutes(minutes: Int) =
        WeplanDate(DateTime(millis, timeZone).plusMinutes(minutes).millis, timezone)

    fun plusMonths(months: Int) =
        WeplanDate(DateTime(millis, timeZone).plusMonths(months).millis, timezone)

    fun plusSeconds(seconds: Int) =
        WeplanDate(DateTime(millis, timeZone).plusSeconds(seconds).millis, timezone)

    fun plusWeeks(weeks: Int) =
        WeplanDate(DateTime(millis, timeZone).plusWeeks(weeks).millis, timezone)

    fun print(
        pattern: String = WeplanDateUtils.Format.DATE_AND_TIME,
        locale: Locale = Locale.getDefault()
    ): String {
        return WeplanDateUtils.print(this, pattern, locale)
    }

    /**
     * Same instant with the device default zone, so only the calendar fields read back change.
     */
    fun toLocalDate(): WeplanDate {
        return WeplanDate(this, false)
    }

    /**
     * ISO-8601 text with the offset of the stored zone.
     */
    override fun toString() =
        DateTime(millis, DateTimeZone.forID(timezone)).toString()

    fun toUtcDate(): WeplanDate {
        return WeplanDate(this)
    }

    /**
     * Taking the start of the month, adding one month and subtracting 1 ms gives the month's last
     * millisecond. For example, March 10 yields March 31 23:59:59.999 in this zone.
     */
    fun withDayAtEndOfMonth() =
        WeplanDate(
            WeplanDate(millis, timezone)
                    .withDayAtStartOfMonth()
                    .plusMonths(1)
                    .minusMillis(1)
                    .millis
            , timezone
        )

    /**
     * Day 1 at the start of the day in this zone.
     */
    fun withDayAtStartOfMonth() =
        WeplanDate(milliseconds = DateTime(millis, timeZone).withDayOfMonth(1).withTimeAtStartOfDay().millis, timezone = timezone)

    /**
     * Joda uses the first valid instant of the day, which is not 00:00 where DST begins at
     * midnight.
     */
    fun withTimeAtStartOfDay() =
        WeplanDate(milliseconds = DateTime(millis, timeZone).withTimeAtStartOfDay().millis, timezone = timezone)

    /**
     * Zeroes minutes, seconds and millis on a mutable copy. The hour boundary is local, so it
     * differs from UTC in half-hour-offset zones.
     */
    fun withTimeAtStartOfHour() =
        WeplanDate(milliseconds = MutableDateTime(millis, timeZone).run {
            minuteOfHour = 0
            secondOfMinute = 0
            millisOfSecond = 0
            // Inside run, millis resolves to the MutableDateTime's own value, not the class
            // property, so the truncated instant is returned.
            millis
        }, timezone = timezone)
}

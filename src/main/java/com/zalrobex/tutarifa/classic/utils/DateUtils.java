/*
 * Converts between epoch milliseconds, Joda DateTime values and formatted strings, and tests times
 * of day against windows. Patterns come either from app string resources or from callers. Joda's
 * default time zone applies wherever no zone is given.
 */
package com.zalrobex.tutarifa.classic.utils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DateUtils {

    /**
     * 60 * 60 * 1000 milliseconds.
     */
    public static long HOUR_IN_MS = 3600000;

    public static String MsToDateFormat(long prTime, String prFormat) {
        return new DateTime(prTime).toString(prFormat);
    }

    public static DateTime MsToDateTime(long prTime)
    {
        return new DateTime(prTime);
    }

    public static String getCurrentDateTime()
    {
        return new DateTime().toString(AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_time_hh));

    }

    /**
     * Parses and prints with the same format_date_ddmmyyyy pattern; input that does not match
     * makes Joda throw IllegalArgumentException.
     */
    public static String getDateDDMMYYYY(String prDate)
    {

        DateTimeFormatter formatterDateTime = DateTimeFormat.forPattern(AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_ddmmyyyy));
        DateTime dateTime = formatterDateTime.parseDateTime(prDate);
        String date = formatterDateTime.print(dateTime);

        return date;

    }

    /**
     * A day here is 86,400,000 ms. A negative difference, when prTime2 is the later time, is
     * clamped to 0.
     */
    public static int getDaysDifferenceBetweenTimes(long prTime1, long prTime2)
    {
        // This output is always importantly a floor function i.e this function rounds down only.
        // This means that if the difference is 6 days and 23 hours then this function outputs 6 days.
        long lResult = (prTime1 - prTime2) / (1000 * 60 * 60 * 24);
        if(lResult<0)
        {
            lResult = 0;
        }

        return(int) lResult;
    }

    /**
     * Length of the current calendar year in the default zone, e.g. 366 in a leap year.
     */
    public static long getDaysForCurrentYear()
    {
        return new DateTime().year().toInterval().toDuration().getStandardDays();
    }

    public static DateTime getLastUpdatedVersionsDate()
    {
        long value = Preferences.getInstance(AppWePlan.getInstance()).getLastUpdatedVersionsDate();
        return MsToDateTime(value);
    }

    /**
     * The interval starts at the given instant, not at midnight, and ends one calendar day later.
     * Adding the days field keeps the same wall-clock time, so across a daylight-saving change the
     * span is 23 or 25 hours.
     */
    public static Interval getOneDayIntervalFromDate(long prDateInMs)
    {
        MutableDateTime myTodayDate = new MutableDateTime(prDateInMs);

        DateTime todayDateStart = myTodayDate.toDateTime();
        myTodayDate.add(DurationFieldType.days(), 1);
        DateTime todayDateEnd = myTodayDate.toDateTime();

        return new Interval(todayDateStart, todayDateEnd);
    }

    /**
     * Parses with format_date_google and prints only the year through format_date_yyyy.
     */
    public static String getYear(String prDate)
    {

        DateTimeFormatter formatterDateTime = DateTimeFormat.forPattern(AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_google));
        DateTime dateTime = formatterDateTime.parseDateTime(prDate);
        DateTimeFormatter formatterDateTimeYear = DateTimeFormat.forPattern(AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_yyyy) );
        String dateFormatted = formatterDateTimeYear.print(dateTime);

        return dateFormatted;

    }

    /**
     * True only when prDateTime is strictly earlier than now minus one day; a time exactly 24
     * hours ago gives false.
     */
    public static boolean isDateOlderThanADay(DateTime prDateTime)
    {
        Timber.d("isDateOlderThanADay");

        Timber.d("Current time: %s - LastAccess: %s",DateTimeFormat.forPattern(AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_time)).print(DateTime.now()),prDateTime.toString());

        boolean isLastAccessMoreThanADayayAgo=false;

        if(DateTime.now().minusDays(1).isAfter(prDateTime))
        {
            isLastAccessMoreThanADayayAgo = true;
        }

        Timber.d("is Last Access More Than A Day? %s",isLastAccessMoreThanADayayAgo);

        return isLastAccessMoreThanADayayAgo;
    }

    public static Date parseDate(String prDate, String prFormat)
    {
        return DateTime.parse(prDate, DateTimeFormat.forPattern(prFormat)).toDate();
    }

    /**
     * The input is parsed as an ISO time such as "14:30"; only the output uses prFormat.
     */
    public static String parseTime(String prTime, String prFormat)
    {
        return LocalTime.parse(prTime).toString(DateTimeFormat.forPattern(prFormat));
    }

    /**
     * Parses in the default zone and returns the parsed instant as epoch milliseconds.
     */
    public static long stringToLongWithGregorianChronology(String prDate, String prFormat)
    {
        org.joda.time.DateTime jodatime = DateTime.parse(prDate, DateTimeFormat.forPattern(prFormat));
        DateTime dt = jodatime.toDateTime(GregorianChronology.getInstance());
        return dt.getMillis();
    }

    /**
     * Suits windows that cross midnight: with start 22:00 and end 06:00, 23:00 and 05:00 match but
     * 12:00 does not.
     */
    public static boolean timeAfterStartORBeforeEnd(LocalTime prTimeToLookfor,LocalTime prStartTime, LocalTime prEndTime)
    {
        // time ge start time or le end time
        return prTimeToLookfor.equals(prStartTime) || prTimeToLookfor.isAfter(prStartTime)
                || prTimeToLookfor.equals(prEndTime) || prTimeToLookfor.isBefore(prEndTime);
    }

    /**
     * Both bounds must hold. With start 08:00 and end 10:00, 09:00 gives true, and 08:00 gives
     * true only when prInclusiveTimes is set. A window that crosses midnight never matches here.
     */
    public static boolean timeBetweenInterval(LocalTime prTimeToLookfor,LocalTime prStartTime, LocalTime prEndTime, boolean prInclusiveTimes)
    {
        return (((prInclusiveTimes && prTimeToLookfor.equals(prStartTime)) || prTimeToLookfor.isAfter(prStartTime))
                && ((prInclusiveTimes && prTimeToLookfor.equals(prEndTime)) || prTimeToLookfor.isBefore(prEndTime)));
    }
}

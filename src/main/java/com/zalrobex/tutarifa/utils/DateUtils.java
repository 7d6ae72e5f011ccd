/*
 * Static date and time helpers built on Joda-Time. They hold format pattern constants and convert
 * between strings, epoch milliseconds, Date and DateTime. They also test a LocalTime against a
 * start–end window. Two methods read stored timestamps from Preferences through
 * AppWePlan.getInstance(), so they work only after the application's onCreate has run. Parsing
 * uses the default time zone and throws IllegalArgumentException when the text does not match the
 * pattern.
 */
package com.zalrobex.tutarifa.utils;

import android.text.TextUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DateUtils {

    public static String DATE_FORMAT_DDMMYYYY = "dd/MM/yyyy";
    public static String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";
    public static String DATE_FORMAT_YYYYMMDD_NOSLASH = "yyyyMMdd";
    public static String DATE_FORMAT_EEEEdLLLLyyyy = "EEEE d MMMM yyyy";
    public static String DATE_FORMAT_LLLL = "LLLL";
    public static final String DATE_FORMAT_YYYY = "yyyy";
    public static String TIME_FORMAT_HHMMSS = "HH:mm:ss";
    public static String TIME_FORMAT_HHMMSS_LONG = "HH'h' mm'min' ss's'";
    public static String TIME_FORMAT_HHMM = "HH:mm";
    public static final String DATE_FORMAT_GOOGLE = "yyyy-MM-dd";
    public static String CONSUMPTION_FORMAT = "d MMM";
    /**
     * The pattern kk prints the clock hour 1–24, unlike HH (0–23) in DATE_TIME_FORMAT_HH. Midnight
     * prints as 24 here and 00 there. getLastAccess parses stored text with this pattern, so the
     * stored text must use it too.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";
    public static final String DATE_TIME_FORMAT_HH = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT_MS = "ms";


    public static String DATE_FORMAT_LONG = "d 'de' MMMM 'del' yyyy";

    /**
     * 1000 × 60 × 60 = 3,600,000 ms.
     */
    public static long HOUR_IN_MS = 1000 * 60 * 60;

    public static String getCurrentDateTime() {
        DateTime dateTime = new DateTime();
        return dateTime.toString(DATE_TIME_FORMAT_HH);
    }

    public static Date parseDate(String strDate, String format) {

        DateTime result = DateTime.parse(strDate,
                DateTimeFormat.forPattern(format));

        return result.toDate();
    }

    public static boolean timeBetweenInterval(LocalTime timeActual, LocalTime timeStart, LocalTime timeEnd, boolean greater) {
        boolean bolResultado = false;
        // With greater set, both ends count. For a window of 08:00–10:00, the time 08:00 gives
        // true with greater and false without it. A window that crosses midnight, such as
        // 22:00–06:00, never matches, because no time is both after 22:00 and before 06:00.
        if(((greater && timeActual.equals(timeStart)) || timeActual.isAfter(timeStart)) &&
                ((greater && timeActual.equals(timeEnd)) || timeActual.isBefore(timeEnd))) {
            bolResultado = true;
        }
        return bolResultado;
    }

    public static boolean timeAfterStartORBeforeEnd(LocalTime timeActual, LocalTime timeStart, LocalTime timeEnd) {
        boolean bolResultado = false;
        // Uses OR, so it matches windows that cross midnight. For 22:00–06:00, 23:00 gives true
        // and 12:00 gives false. When start is before end, such as 08:00–10:00, every time is
        // either at or after start or before end, so the result is always true.
        if(timeActual.equals(timeStart) || timeActual.isAfter(timeStart) ||
                timeActual.equals(timeEnd)|| timeActual.isBefore(timeEnd)) {
            bolResultado = true;
        }
        return bolResultado;
    }

    public static DateTime MsToDateTime(long ms) {
        return new DateTime(ms);
    }

    public static String MsToDateFormat(long ms, String format) {
        DateTime fecha = new DateTime(ms);
        return fecha.toString(format);
    }

    public static int getDaysDifferenceBetweenTimes(long date_end, long date_start)
    {
        // Integer division drops partial days. For example, 47 hours gives 1. A negative span is
        // clamped to 0 below.
        long days = (date_end - date_start) / (1000*60*60*24);

        if(days < 0)
            days = 0;

        return (int) days;
    }

    public static long stringToLongWithGregorianChronology(String sFecha, String sFormatoEntrada){
            DateTimeFormatter parser = DateTimeFormat.forPattern(sFormatoEntrada);

            // The pattern carries no zone, so the same text gives different milliseconds on
            // devices in different default zones.
            return DateTime.parse(sFecha, parser).toDateTime(GregorianChronology.getInstance()).getMillis();
    }

    public static DateTime getLastAccess() {
        //-- falls back to the current time when no last access is stored
        final DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_TIME_FORMAT);
        // The current time goes through the seconds-only pattern, so the fallback loses its
        // milliseconds.
        String nowString = formatter.print(new DateTime());
        String lastAccessStored =
                Preferences.getInstance(AppWePlan.getInstance()).getLastAccessApp();
        if (!TextUtils.isEmpty(lastAccessStored))
            nowString = lastAccessStored;
        // The stored text must match DATE_TIME_FORMAT, or parsing throws.
        final DateTime lastAccess = formatter.parseDateTime(nowString);
        return lastAccess;
    }

    public static DateTime getLastUpdatedVersionsDate() {
        // The preference holds epoch milliseconds, which are wrapped directly in a DateTime in the
        // default zone.
        long nowString = Preferences.getInstance(AppWePlan.getInstance()).getLastUpdatedVersionsDate();

        final DateTime lastAccess = new DateTime(nowString);
        return lastAccess;
    }

    public static boolean isDateOlderThanADay(DateTime date) {
        Timber.d("isDateOlderThanADay");

        // The formatted value is used only for the log line below.
        final DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_TIME_FORMAT);
        String nowString = formatter.print(new DateTime());

        Timber.d("Current time: %s - LastAccess: %s", nowString, date.toString());

        // This is the same wall-clock time yesterday, which is not always 24 hours across a
        // daylight-saving change. The check is strict: a date equal to that instant gives false.
        final DateTime dateTimeYesterday = DateTime.now().minusDays(1);

        final boolean isLastAccessMoreThanADay = dateTimeYesterday.isAfter(date);
        Timber.d("is Last Access More Than A Day? %s", isLastAccessMoreThanADay);

        return isLastAccessMoreThanADay;
    }

    public static String getDateDDMMYYYY(String sFecha) {

        DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_DDMMYYYY);
        // Parsing and printing with the same pattern normalises the text. For example, "1/2/2020"
        // comes back as "01/02/2020".
        DateTime dt = fmt.parseDateTime(sFecha);
        return fmt.print(dt);
    }

    public static String getYear(String sDate) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(DATE_FORMAT_GOOGLE);
        // Input must be yyyy-MM-dd, so "2019-07-15" gives "2019".
        DateTime dt = dtf.parseDateTime(sDate);
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern(DATE_FORMAT_YYYY);
        return dtfOut.print(dt);
    }

    public static long getDaysForCurrentYear() {
        // The interval spans the current year in the default zone, giving 365, or 366 in a leap
        // year.
        Duration duration = new DateTime().year().toInterval().toDuration();
        final long yearDays = duration.getStandardDays();
        return yearDays;
    }
}

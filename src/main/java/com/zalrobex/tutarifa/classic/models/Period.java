/*
 * Maps a row of the "period" table: a start and end time as text, plus 0/1 flags for weekdays,
 * Saturdays, Sundays and festive days. isCallIncluded and isSmsIncluded check a call or SMS
 * against those day flags and against the time window that getTimeIntervalFake builds on a fixed
 * UTC day. getPeriodsByLimitAndPlan loads the periods linked to a plan and a limit through a join
 * table. compare orders periods by PRIORITY_ID_ORDER, so getImportantPeriod can pick the first
 * one. The special ids ANY_DAY_TIME, REST and NO_PERIOD change how matching and toString behave.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

@DatabaseTable(tableName = "period")
public class Period implements Comparator<Period>, Comparable<Period> {

    /**
     * Reserved ids: ANY_DAY_TIME matches every call and SMS, REST and NO_PERIOD get fixed text in
     * toString, and getPeriodIndexInList never finds an idPeriod equal to NO_PERIOD.
     */
    public static final int ANY_DAY_TIME = -1;
    public static final int NO_PERIOD = 0;
    public static final int REST = -3;
    /**
     * Sort priority by id, earliest first. compare uses each id's index here, so 8 sorts before 1,
     * and an id missing from the list gets index -1 and sorts ahead of ANY_DAY_TIME.
     */
    public static final List<Integer> PRIORITY_ID_ORDER = Arrays.asList(ANY_DAY_TIME, 8, 4, 2, 7, 9, 3, 5, 6, 1, -2, REST, 0);
    /**
     * Prefix for getPeriodCacheKey, which gives "Period.5" for id 5.
     */
    public static final String PERIOD_CACHE_KEY = "Period";

    /**
     * Not a table column; a value of 1 (see isDeleted) makes updateTableWith delete the row
     * instead of saving it.
     */
    @Expose
    private int deleted;

    @Expose
    @DatabaseField(columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    @SerializedName(Json.ID)
    private int id;

    /**
     * This and the other day flags hold 1 for yes; the is* getters treat any other value as no.
     */
    @Expose
    @DatabaseField
    @SerializedName(Json.SUNDAYS)
    private int sundays;

    @Expose
    @DatabaseField
    @SerializedName(Json.SATURDAYS)
    private int saturdays;

    @Expose
    @DatabaseField
    @SerializedName(Json.DAILY)
    private int daily;

    /**
     * Time of day as text that Joda parses as an ISO local time, such as "08:00:00"; toString
     * compares it literally with "00:00:00".
     */
    @Expose
    @DatabaseField(columnName = Field.TIME_START)
    @SerializedName(Json.TIME_START)
    private String timeStart;

    /**
     * toString leaves out the time range when this is "23:59:59" or "00:00:00".
     */
    @Expose
    @DatabaseField(columnName = Field.TIME_END)
    @SerializedName(Json.TIME_END)
    private String timeEnd;

    @Expose
    @DatabaseField
    @SerializedName(Json.DESCRIPTION)
    private String description;

    @Expose
    @DatabaseField
    @SerializedName(Json.FESTIVE)
    private int festives;

    /**
     * Built lazily by getTimeIntervalFake and not persisted; after the first call it is kept, so
     * later calls to setTimeStart or setTimeEnd do not change it.
     */
    private Interval timeIntervalFake;

    @Expose
    private int version;

    public static RuntimeExceptionDao<Period, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Period.class);
    }

    /**
     * Reloads this object's columns from the row with the same id and returns the number of rows
     * found.
     */
    public int refresh() {
        return this.getDao().refresh(this);
    }

    public static Period getById(int idPeriod) {
        return Period.getDao().queryForId(idPeriod);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getSundays() {
        return this.sundays;
    }

    public void setSundays(int value) {
        this.sundays = value;
    }

    public int getSaturdays() {
        return this.saturdays;
    }

    public void setSaturdays(int value) {
        this.saturdays = value;
    }

    public int getDaily() {
        return this.daily;
    }

    public void setDaily(int value) {
        this.daily = value;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public void setDeleted(int pDeleted) {
        this.deleted = pDeleted;
    }

    public boolean isDeleted() {
        return (this.deleted == 1);
    }

    public String getPeriodCacheKey() {
        return PERIOD_CACHE_KEY + "." + id;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * Only a NullPointerException is caught, logged and turned into null; other parse failures
     * from a malformed string are passed on to the caller.
     */
    public LocalTime getTimeStartCalendar() {
        LocalTime calendar = null;
        try {
            calendar = LocalTime.parse(timeStart);
        } catch (NullPointerException e) {
            Timber.e(e, "Error to parse timeStart to LocalTime for Period id %s", id);
        }

        return calendar;
    }

    public LocalTime getTimeEndCalendar() {
        try {
            // A time containing "59:00" has it widened to "59:59", so "23:59:00" parses as
            // 23:59:59; any failure, including a null timeEnd, is logged and returns null.
            return LocalTime.parse(this.timeEnd.replace("59:00", "59:59"));
        } catch (Exception e) {
            Timber.e(e, "Error to getTimeEndCalendar from timeEnd to LocalTime for Period %s", id);
            return null;
        }
    }

    public void setTimeStart(String v) {
        this.timeStart = v;
    }

    public void setTimeEnd(String v) {
        this.timeEnd = v;
    }

    public int getFestives() {
        return this.festives;
    }

    public void setFestives(int value) {
        this.festives = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public boolean isDaily() {
        return (this.daily == 1);
    }

    public boolean isSaturdays() {
        return (this.saturdays == 1);
    }

    public boolean isSundays() {
        return (this.sundays == 1);
    }

    public boolean isFestives() {
        return (this.festives == 1);
    }

    public boolean isRest() {
        return (id == REST);
    }

    public boolean isAnyDayTime() {
        return (id == ANY_DAY_TIME);
    }

    public Interval getTimeIntervalFake() {

        if(timeIntervalFake == null) {
            LocalTime startLocal = new LocalTime(this.timeStart);
            LocalTime endLocal = new LocalTime(this.timeEnd);

            // Both times are placed on the same UTC day by their millis of day, so only the time
            // of day counts.
            MutableDateTime start = new MutableDateTime(startLocal.getMillisOfDay(), DateTimeZone.UTC);
            MutableDateTime end = new MutableDateTime(endLocal.getMillisOfDay(), DateTimeZone.UTC);

            // An end at or before the start is moved one day later, so 22:00-06:00 spans midnight,
            // and equal times such as 00:00-00:00 cover a full 24 hours.
            if(end.isBefore(start) || end.isEqual(start)) {
                end.addDays(1);
            }

            timeIntervalFake = new Interval(start, end);
        }

        return timeIntervalFake;
    }

    public boolean isCallIncluded(Call pCall) {

        if (this.isAnyDayTime()) {
            return true;
        }

        // The call start is reduced to its time of day on the same UTC day that
        // getTimeIntervalFake uses, so the two can be compared.
        MutableDateTime callStartMoment = new MutableDateTime(pCall.getDateTimeStartObject().getMillisOfDay(), DateTimeZone.UTC);
        Interval periodTimeInterval = this.getTimeIntervalFake();

        // True when a set day flag matches the call's kind of day and the start lies in the
        // window; for example, a daily 08:00-20:00 period includes a weekday call at 09:30.
        return ((this.isDaily() && pCall.isCallStartBetweenWeekDays()) || (this.isFestives() && pCall.isCallStartOnFestive()) ||
                (this.isSundays() && pCall.isCallStartOnSunday()) || (this.isSaturdays()) && pCall.isCallStartOnSaturday()) &&
                periodTimeInterval.contains(callStartMoment);
    }

    /**
     * Applies the same test as isCallIncluded to the SMS date and time.
     */
    public boolean isSmsIncluded(Sms pSms) {

        if (this.isAnyDayTime()) {
            return true;
        }

        MutableDateTime smsStartMoment = new MutableDateTime(pSms.getDateTimeObject().getMillisOfDay(), DateTimeZone.UTC);
        Interval periodTimeInterval = this.getTimeIntervalFake();

        return ((this.isDaily() && pSms.isSmsBetweenWeekDays()) || (this.isFestives() && pSms.isSmsOnFestive()) ||
                (this.isSundays() && pSms.isSmsOnSunday()) || (this.isSaturdays()) && pSms.isSmsOnSaturday()) &&
                periodTimeInterval.contains(smsStartMoment);
    }

    @Override
    public String toString() {
        String text = "";
        // ANY_DAY_TIME and REST use a fixed resource string, NO_PERIOD gives an empty string, and
        // any other id lists its day flags and may add a time range.
        switch (getId()) {
            case ANY_DAY_TIME:
                text += Utils.getStringFromResource("general_any_day_any_time");
                break;
            case REST:
                text += Utils.getStringFromResource("general_rest");
                break;
            case NO_PERIOD:
                break;
            default:

                String[] v = new String[]{
                        (this.isDaily()) ? Utils.getStringFromResource("general_dayly") + ", " : "",
                        (this.isSaturdays()) ? Utils.getStringFromResource("general_saturdays") + ", " : "",
                        (this.isSundays()) ? Utils.getStringFromResource("general_sundays") + ", " : "",
                        (this.isFestives()) ? Utils.getStringFromResource("general_festives") + ", " : ""
                };


                for (String period : v) {
                    text += period;
                }

                // Cuts from the last comma to the end, which drops the trailing ", "; with no flag
                // set there is no comma and the text stays empty.
                int lastCommaIndex = text.lastIndexOf(",");
                if (lastCommaIndex != -1) {
                    text = text.substring(0, lastCommaIndex);
                }

                // The from/to range is added only when the start is not "00:00:00" and the end is
                // neither "23:59:59" nor "00:00:00"; both times use the format_time_hhmm resource
                // pattern.
                if (!this.getTimeStart().equals("00:00:00")) {
                    if (!this.getTimeEnd().equals("23:59:59") && !this.getTimeEnd().equals("00:00:00")) {

                        String horaStart = DateUtils.parseTime(this.getTimeStart(), Utils.getStringFromResource("format_time_hhmm"));
                        String horaEnd = DateUtils.parseTime(this.getTimeEnd(), Utils.getStringFromResource("format_time_hhmm"));

                        text += " " + Utils.getStringFromResource("general_from") + " " + horaStart + " " +
                                Utils.getStringFromResource("general_a") + " " + horaEnd;
                    }
                }
        }

        // The whole result, resource labels included, is lower-cased using the default locale.
        return text.toLowerCase();
    }

    /**
     * Returns true when any row was deleted, created or updated, and false for a null or empty
     * list.
     */
    public static boolean updateTableWith(ArrayList<Period> pPeriods) {
        int itemsChanged = 0;

        RuntimeExceptionDao<Period, Integer> periodDao = getDao();
        if (pPeriods != null) {
            for (Period period : pPeriods) {

                if (period.isDeleted()) {
                    itemsChanged += periodDao.delete(period);
                } else {
                    itemsChanged += periodDao.createOrUpdate(period).getNumLinesChanged();
                }
            }
        }
        return itemsChanged > 0;
    }


    public static List<Period> getPeriodsByLimitAndPlan(int pIdLimit, int pIdPlan) {
        final String RELATIONSHIP_TABLE = "relation_plan_limit_period";
        // The table name is read from this class's @DatabaseTable annotation and double-quoted for
        // SQL.
        final String PERIOD_TABLE = "\"" + Period.class.getAnnotation(DatabaseTable.class).tableName() + "\"";
        String whereClause = "WHERE id_plan = ? AND id_limit = ?;";
        // DISTINCT drops repeated periods when one period is linked more than once for the same
        // plan and limit.
        String query = "SELECT DISTINCT P.* FROM " + RELATIONSHIP_TABLE + " R left join " + PERIOD_TABLE + " P on R." + "id_period" + " = P._id " + whereClause;
        // Bound in placeholder order: id_plan first, then id_limit, the reverse of the parameter
        // order.
        String[] args = {String.valueOf(pIdPlan), String.valueOf(pIdLimit)};
        GenericRawResults<Period> rawResults = getDao().queryRaw(query, getDao().getRawRowMapper(), args);

        List<Period> results = null;
        // Returns null if reading the rows fails; if only close fails, the rows already read are
        // still returned.
        try {
            results = rawResults.getResults();
            rawResults.close();
        } catch (IOException e) {
            Timber.e(e, "IOException in getPeriodsByLimitAndPlan");
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getPeriodsByLimitAndPlan");
        }

        return results;
    }


    /**
     * Linear search that returns the index of the first period with the given id, or -1; an
     * idPeriod of 0 is never searched. For ids [4, -1, 7] and idPeriod -1, count is 2 when the
     * match stops the loop, so 1 is returned.
     */
    public static int getPeriodIndexInList(List<Period> periods, long idPeriod) {
        int numberOfRecords = periods.size();
        boolean found = false;
        int count = 0;

        if (idPeriod != 0) {
            while (!found && count < numberOfRecords) {
                if (periods.get(count).getId() == idPeriod) {
                    found = true;
                }
                count++;
            }
        }
        return found ? count - 1 : -1;
    }

    public static boolean hasPeriodAll(List<Period> periods) {
        return getPeriodIndexInList(periods, Period.ANY_DAY_TIME) > -1;
    }

    public static boolean hasPeriodRest(List<Period> periods) {
        return getPeriodIndexInList(periods, Period.REST) > -1;
    }


    @Override
    public int compareTo(Period period) {
        return compare(this, period);
    }

    @Override
    public int compare(Period period1, Period period2) {
        // The lower index in PRIORITY_ID_ORDER sorts first; two ids that are both missing from the
        // list compare as equal.
        int positionPeriod1 = PRIORITY_ID_ORDER.indexOf(period1.getId());
        int positionPeriod2 = PRIORITY_ID_ORDER.indexOf(period2.getId());

        return Integer.compare(positionPeriod1, positionPeriod2);
    }

    /**
     * Sorts the caller's list in place by priority, using a new Period only as the comparator, and
     * returns the first element; null or empty input returns null.
     */
    public static Period getImportantPeriod(List<Period> periods) {
        if (periods != null) {
            Collections.sort(periods, new Period());
            if (!periods.isEmpty()) {
                return periods.get(0);
            }
        }
        return null;
    }

    public static final class Json {
        public static final String ID = "i";
        public static final String SUNDAYS = "su";
        public static final String SATURDAYS = "sa";
        public static final String DAILY = "da";
        public static final String FESTIVE = "fe";
        public static final String TIME_START = "ts";
        public static final String TIME_END = "te";
        public static final String DESCRIPTION = "de";
    }

    /**
     * Column names for the two time fields; the other columns take their Java field names.
     */
    public static class Field {
        public static final String TIME_START = "time_start";
        public static final String TIME_END = "time_end";
    }
}

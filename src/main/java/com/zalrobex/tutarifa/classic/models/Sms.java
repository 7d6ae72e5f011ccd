/*
 * Stores text-message records in the sms table through ORMLite and prices each outgoing message
 * against the current plan's limits. Static helpers share the DAO from DatabaseHelper to count,
 * sum, list, delete, re-link and batch-save rows. Many of them filter by message type, a
 * millisecond timestamp range and, when AppWePlan.includeInternationalEvents is false, by the
 * current country code or a null code. An instance's bill() reads the current relation-line-plan,
 * checks favourite and special destinations, then walks matching limits, using day flags cached
 * lazily on the instance and billing-period bounds derived from the message timestamp. Records
 * come from JSON arrays or from the Builder, and both paths end by resolving a contact name.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.zalrobex.tutarifa.classic.utils.TelephonyUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Each row is one message; getDatetime, setDatetime, getId and setId override members of Unit and
 * map to smsDatetime and id.
 */
@DatabaseTable(tableName = "sms")
public class Sms extends Unit {

    /**
     * getSentSms treats this value of countsLimit as "do not filter on counts_limit";
     * getSmsFromDate's doc also uses -1 for any type, although there any type not above 0 skips
     * the filter.
     */
    public static final int ANY_TYPE = -1;
    /**
     * Values stored in the type column; countOf accepts only these two and returns 0 for anything
     * else.
     */
    public static final int INCOMING_TYPE = 1;
    public static final int OUTGOING_TYPE = 2;

    /**
     * parseFromJSONObject marks parsed messages as sent, and restoreStatusByDateTimes puts
     * outgoing messages back to not sent.
     */
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;
    /**
     * allowGeneratedIdInsert lets a row keep an explicit non-zero id, which
     * saveBatchDependingOnDate relies on when it copies an existing id before createOrUpdate.
     */
    @DatabaseField(
            allowGeneratedIdInsert = true,
            generatedId = true,
            columnName = "_id"
    )
    private int id;
    /**
     * Nullable link to the destination carrier; bill clears it and only assignCarrierDestination
     * sets it again, when a carrier is found for the number.
     */
    @DatabaseField(
            canBeNull = true,
            columnName = Field.CARRIER_TO,
            foreign = true
    )
    private Carrier carrierTo;
    /**
     * Epoch milliseconds; every time filter, both billing-period bounds and the lazily built
     * datetimeObject derive from this value.
     */
    @DatabaseField(columnName = Field.SMS_DATETIME)
    private long smsDatetime;
    @DatabaseField
    private double price;
    /**
     * Held as a double but set to 0 or 1 by bill and the Builder; calculatePriceInCents compares
     * it with exactly 1 and 0.
     */
    @DatabaseField(columnName = Field.COUNTS_MINIMUM_CONSUMPTION)
    private double countsMinimumConsumption;
    /**
     * 1 when the message counted against plan limits; bill's quota queries pass 1 to getSentSms,
     * so only such messages are counted.
     */
    @DatabaseField(columnName = Field.COUNTS_LIMIT)
    private int countsLimit;
    @DatabaseField
    private int type;
    /**
     * Stored as 0 or 1 and read as true only when it equals 1; addFieldIsRoaming gives rows that
     * existed before the column a default of 0.
     */
    @DatabaseField(
            columnName = Field.IS_ROAMING
    )
    private int isRoaming;
    /**
     * Rows whose link is still null are what thereAreNotBilledSms reports and what
     * updateAllWithRelationLinePlan fills in.
     */
    @DatabaseField(
            canBeNull = false,
            columnName = Field.ID_RELATION_LINE_PLAN,
            foreign = true
    )
    private RelationLinePlan relationLinePlan;

    @DatabaseField
    private int status = STATUS_NOT_SENT;

    @DatabaseField(
            columnName = Field.PHONE
    )
    private String phone;

    @DatabaseField(
            columnName = Field.CONTACT_NAME
    )
    private String contactName;

    @DatabaseField(
            columnName = Field.COUNTRY_CODE
    )
    private String countryCode;

    /**
     * Holds a DestinationType value; the raw filters in getSmsButSpecials and getSpecialSmsPrice
     * compare it with 2, which is DestinationType.SPECIAL.
     */
    @DatabaseField(
            columnName = Field.DESTINATION_TYPE
    )
    private int destinationType;

    @DatabaseField(
            canBeNull = false,
            columnName = Field.ID_PLAN,
            foreign = true
    )
    private Plan plan;

    /**
     * Tiempo
     */
    private DateTime datetimeObject;
    private LocalTime timeObject;
    /**
     * Null means "not computed yet"; the matching is... getter fills each flag on first use and
     * never recomputes it, so the timestamp must be final before any of them is read.
     */
    private Boolean isSmsBetweenWeekDays;
    private Boolean isSmsOnFestive;
    private Boolean isSmsOnSaturday;
    private Boolean isSmsOnSunday;
    private SpecialNumber specialSms;

    /**
     * ORMLite needs a no-argument constructor to build instances from query rows.
     */
    public Sms() {

    }

    /**
     * Schema migration for the roaming column; it must run once per database, since a second ALTER
     * on an existing column fails and the runtime DAO rethrows that as an unchecked exception.
     */
    public static void addFieldIsRoaming() {
        String query = "ALTER TABLE sms ADD COLUMN is_roaming INTEGER NOT NULL DEFAULT 0";
        Sms.getDao().executeRawNoArgs(query);
    }

    /**
     * Leaves carrierTo and destinationType untouched when no carrier matches the phone and country
     * code; bill resets both to null and 0 just before calling this.
     */
    private void assignCarrierDestination() {
        CarrierTo carrierTo = CarrierTo.getCarrierToFromPhoneNumber(phone, countryCode);
        if (carrierTo != null) {
            this.carrierTo = carrierTo.getCarrier();
            this.destinationType = DestinationType.CONTACT_ASSOCIATION;
        }
    }

    /**
     * retorna si el sms fue realizada entre Lunes y Viernes
     */
    private void betweenWeekDays() {
        // Starts false so the cached flag is non-null after this call whatever branch runs.
        isSmsBetweenWeekDays = false;
        if (this.getDateTimeObject() != null && this.getDateTimeObject().getDayOfWeek() != DateTimeConstants.SATURDAY
                && this.getDateTimeObject().getDayOfWeek() != DateTimeConstants.SUNDAY) {
            isSmsBetweenWeekDays = true;
        }
    }

    /**
     * Sums prices of messages whose countsMinimumConsumption is 1 when the flag is true, or 0 when
     * it is false; any other value is skipped. Example: prices 5 (flag 1) and 3 (flag 0) give 5
     * for true and 3 for false; an empty list gives 0.
     */
    public static double calculatePriceInCents(List<Sms> smses, boolean isForMinimumConsumption) {
        double cost = 0;
        for (Sms sms : smses) {
            if (isForMinimumConsumption && sms.getCountsMinimumConsumption() == 1 ||
                    (!isForMinimumConsumption && sms.getCountsMinimumConsumption() == 0)) {
                cost += sms.getPrice();
            }
        }

        return cost;
    }

    /**
     * Only INCOMING_TYPE and OUTGOING_TYPE are counted; ANY_TYPE or any other value falls to
     * default and returns 0. The between bounds are inclusive, and a SQL error is logged and
     * leaves the count at 0.
     */
    public static long countOf(int type, long from, long to) {
        long count = 0;
        switch (type) {
            case Sms.INCOMING_TYPE:
                try {
                    count += getDao().queryBuilder().where().eq(Field.TYPE, INCOMING_TYPE).and().between(Sms.Field.SMS_DATETIME, from, to).countOf();
                } catch (SQLException e) {
                    Timber.e(e, "SQLException (INCOMING_TYPE) in countOf");
                }
                break;
            case Sms.OUTGOING_TYPE:
                try {
                    count += getDao().queryBuilder().where().eq(Field.TYPE, OUTGOING_TYPE).and().between(Sms.Field.SMS_DATETIME, from, to).countOf();
                } catch (SQLException e) {
                    Timber.e(e, "SQLException (OUTGOING_TYPE) in countOf");
                }
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * The bound is inclusive: a message stamped exactly timeFrom is deleted too.
     */
    public static void deleteByOlderDate(long timeFrom) {
        DeleteBuilder<Sms, Integer> deleteBuilder = Sms.getDao().deleteBuilder();
        try {
            deleteBuilder.where().le(Field.SMS_DATETIME, timeFrom);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "Error deleting older Sms data");
        }
    }

    /**
     * Removes at most one row per call, the one with the earliest timestamp, and only while the
     * table holds more than 1000 rows; a table of 1005 rows drops to 1004 after one call.
     */
    public static void deleteOlderSms() {
        long numberSms = Sms.getDao().countOf();
        if (numberSms > 1000) {
            try {
                QueryBuilder queryBuilder = Sms.getDao().queryBuilder();
                queryBuilder.orderBy(Sms.Field.SMS_DATETIME, true);
                Sms.getDao().delete((Sms) queryBuilder.queryForFirst());
            } catch (SQLException e) {
                Timber.e(e, "SQLException in deleteOlderSms");
            }
        }
    }

    /**
     * Compares in whole seconds by integer-dividing both the column and the argument by 1000 and
     * multiplying back. Example: argument 12345 and stored 12999 both become 12000 and match.
     * Returns the first matching row, or null when none matches or the read fails.
     */
    private static Sms getByDateTimeInSeconds(long datetime) {
        String query = "SELECT * FROM sms WHERE (" + Sms.Field.SMS_DATETIME + "/1000)*1000 = " + (datetime / 1000) * 1000;
        GenericRawResults<Sms> smsRawResults = Sms.getDao().queryRaw(
                query
                , Sms.getDao().getRawRowMapper()
        );
        try {
            return smsRawResults.getFirstResult();
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getByDateTimeInSeconds");
        }
        return null;
    }

    /**
     * Obtiene el valor de consumo de todos los sms que coincidan con el parametro recibido de fecha.
     * Si no existen sms que coincidan con los parametros, entonces el valor de retorno es 0.
     *
     * @param period intervalo de fechas; el fin solo se aplica si es mayor que 0.
     * @param type   tipo de sms; solo se filtra si es mayor que 0.
     */
    public static double getConsumptionFromDate(Interval period, int type) {
        // Values are concatenated into raw SQL; the start bound is inclusive, the end bound is
        // added only when positive, and the type filter only when type is above 0.
        String query = "SELECT sum(price) FROM sms WHERE " + Field.SMS_DATETIME + " >= " + period.getStartMillis();
        if (period.getEndMillis() > 0) {
            query += " AND " + Field.SMS_DATETIME + " <= " + period.getEndMillis();
        }

        if (type > 0) {
            query += " AND " + Field.TYPE + " = " + type;
        }
        query += ";";
        // sum() yields one row whose value is null when no message matched, so the loop leaves the
        // result at 0 in that case.
        Iterator<String[]> iterator = getDao()
                .queryRaw(query)
                .iterator();

        double result = 0;
        while (iterator.hasNext()) {
            String[] next = iterator.next();

            if (next[0] != null) {
                result = Double.parseDouble(next[0]);
            }
        }
        return result;
    }

    /**
     * Every static helper goes through this shared DAO; its methods throw unchecked exceptions
     * instead of SQLException.
     */
    public static RuntimeExceptionDao<Sms, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Sms.class);
    }

    /**
     * Stops at the first message with a relation-line-plan; returns null for an empty list or when
     * none has one.
     */
    public static Sms getFirstWithRelationLinePlan(@NonNull List<Sms> smses) {
        Sms smsWithRelationLinePlan = null;
        for (int i = 0; i < smses.size() && smsWithRelationLinePlan == null; i++) {
            if (smses.get(i).getRelationLinePlan() != null) {
                smsWithRelationLinePlan = smses.get(i);
            }
        }
        return smsWithRelationLinePlan;
    }

    /**
     * MAX over an empty table yields a null cell, which leaves the result at 0.
     */
    public static long getLastSMSDate() {
        long value = 0;
        try {
            QueryBuilder<Sms, Integer> queryBuilder = getDao().queryBuilder().selectRaw("MAX(sms_datetime)");
            GenericRawResults<String[]> stringGenericRawResults = getDao().queryRaw(queryBuilder.prepareStatementString());
            String[] firstRow = stringGenericRawResults.getResults().get(0);
            if (firstRow[0] != null) {
                value = Long.parseLong(firstRow[0]);
            }
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getLastSMSDate");
        }
        return value;
    }

    /**
     * The time test is strictly earlier than thisSms, so thisSms itself and messages in the same
     * millisecond are excluded. bill uses the size of the result as the number of messages already
     * spent against a limit, so a message matching two periods counts twice.
     */
    public static ArrayList<Sms> getSMSsWithinPeriodsBeforeSMS(List<Sms> smses, List<Period> periods, Sms thisSms, Carrier carrierTo) {
        ArrayList<Sms> arrayListFilter = new ArrayList<>();
        for (Sms sms : smses) {
            // sms sent before this one to the given carrier, added once for each period that includes it
            if (sms.getDateTimeObject().getMillis() < thisSms.getDateTimeObject().getMillis()
                    && Utils.checkCarrierTo(sms.getPhone(), sms.getCountryCode(), carrierTo)) {

                for (Period period : periods) {
                    if (period.isSmsIncluded(sms)) {
                        arrayListFilter.add(sms);
                    }
                }
            }
        }
        return arrayListFilter;
    }

    /**
     * Obtiene los mensajes enviados desde una fecha especifica
     *
     * @param startTime     tiempo desde donde obtendra los mensajes.
     * @param endTime       hasta que tiempo dará los mensajes.
     * @param type          indica el tipo de mensaje a comparar.
     * @param countsLimit   indica si la llamada cuenta de limite.
     * @param isAscending   ordena por id de forma ascendente si es true.
     * @return List con todas las llamadas Sms mayores a las fechas indicadas.
     */
    public static List<Sms> getSentSms(long startTime, long endTime, int countsLimit, boolean isAscending, Object... type) {
        boolean includeInternationalEvents = AppWePlan.includeInternationalEvents;
        List<Sms> result = null;
        RuntimeExceptionDao<Sms, Integer> dao = Sms.getDao();
        try {
            QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
            Where<Sms, Integer> w = qb.where();
            if (isAscending) {
                qb.orderBy("_id", true);
            } else {
                qb.orderBy("_id", false);
            }

            // The type varargs feed an IN clause; the pending and() is completed by whichever time
            // bound is added next.
            w.in(Sms.Field.TYPE, type).and();
            // between is inclusive at both ends; an endTime of 0 or less makes the range
            // open-ended from startTime.
            if (endTime > 0) {
                w.between(Sms.Field.SMS_DATETIME, startTime, endTime);
            } else {
                w.ge(Sms.Field.SMS_DATETIME, startTime);
            }

            if (countsLimit != ANY_TYPE) {
                w.and();
                w.eq(Sms.Field.COUNTS_LIMIT, countsLimit);
            }

            // ORMLite's and(first, second) pops the two most recent clauses from the builder's
            // stack, here everything built so far and the country OR, giving (earlier filters) AND
            // (country code matches OR is null).
            if (!includeInternationalEvents) {
                w.and(w,
                        w.eq(Field.COUNTRY_CODE, String.valueOf(Country.getCurrent().getCountryCode())).or()
                                .isNull(Field.COUNTRY_CODE));
            }

            // Results are ordered by _id, not by timestamp; on a SQL error the method returns
            // null, so callers must check for null.
            result = w.query();
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getSentSms");
        }
        return result;
    }

    /**
     * Lists outgoing messages whose destination type is not 2 (SPECIAL), in ascending id order;
     * getSpecialSmsPrice sums the complementary set with destination type 2. Returns null on a SQL
     * error.
     */
    public static List<Sms> getSmsButSpecials(Interval period, Country current) {
        boolean includeInternationalEvents = AppWePlan.includeInternationalEvents;
        List<Sms> result = null;
        RuntimeExceptionDao<Sms, Integer> dao = Sms.getDao();
        try {
            QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
            Where<Sms, Integer> w = qb.where();
            qb.orderBy("_id", true);
            if (period != null) {
                w.between(Sms.Field.SMS_DATETIME, period.getStartMillis(), period.getEndMillis());
            }
            w.and();
            w.eq(Field.TYPE, OUTGOING_TYPE);
            w.and();
            w.ne(Field.DESTINATION_TYPE, 2);

            if (!includeInternationalEvents) {
                w.and(w,
                        w.eq(Field.COUNTRY_CODE, String.valueOf(current.getCountryCode())).or().isNull(Field.COUNTRY_CODE));
            }
            result = w.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getSmsButSpecials");
        }
        return result;
    }

    /**
     * Messages of one type since the start of the current relation-line-plan's older billing
     * period, or with no lower bound when no plan is current; any exception is logged and yields
     * an empty list.
     */
    public static List<Sms> getSmsByType(int type) {
        boolean includeInternationalEvents = AppWePlan.includeInternationalEvents;
        List<Sms> result = Collections.emptyList();
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        try {
            Where<Sms, Integer> w = Sms.getDao().queryBuilder().where();
            w.eq(Sms.Field.TYPE, type);
            if (relationLinePlan != null) {
                w.and().ge(Sms.Field.SMS_DATETIME, relationLinePlan.getOlderBillingPeriod().getStartMillis());
            }

            if (!includeInternationalEvents) {
                w.and(w,
                        w.eq(Field.COUNTRY_CODE, String.valueOf(Country.getCurrent().getCountryCode())).or()
                                .isNull(Field.COUNTRY_CODE));
            }

            result = w.query();
        } catch (Exception e) {
            Timber.e(e, "Exception in getSmsByType");
        }

        return result;
    }

    /**
     * Get all SMS from the parameter date, then it's filtered by type.
     *
     * @param interval start date and included end date.
     * @param type     -1 if any type is needed, or a value of the type field to return only
     *                 received or made.
     */
    public static List<Sms> getSmsFromDate(Interval interval, int type) {
        List<Sms> result = Collections.emptyList();
        RuntimeExceptionDao<Sms, Integer> dao = Sms.getDao();
        try {
            // The start bound is exclusive (gt), unlike getConsumptionFromDate's inclusive one, so
            // a message exactly at the start is summed there but not listed here.
            Where<Sms, Integer> where = dao.queryBuilder().where();
            where.gt(Sms.Field.SMS_DATETIME, interval.getStartMillis());
            if (interval.getEndMillis() > 0) {
                where.and().le(Sms.Field.SMS_DATETIME, interval.getEndMillis());
            }

            if (type > 0) {
                where.and().eq(Field.TYPE, type);
            }

            Country country = Country.getCurrent();
            if (!AppWePlan.includeInternationalEvents) {
                // No country filter is applied when there is no current country. where.or(eq,
                // isNull) pops those two clauses into one OR, then where.and pops that OR together
                // with the earlier filters.
                if (country != null) {
                    where.and(
                            where,
                            where.or(
                                    where.eq(Field.COUNTRY_CODE, country.getCountryCode()),
                                    where.isNull(Field.COUNTRY_CODE)
                            )
                    );
                }
            }
            try {
                // prepare() can itself throw SQLException, which the inner catch handles; the
                // outer catch covers anything thrown while building the clauses.
                Timber.d("" + where.prepare());
                result = where.query();
            } catch (SQLException e) {
                Timber.e(e, "SQLException in getSmsFromDate");
            }
        } catch (Exception e) {
            Timber.e(e, "Exception in getSmsFromDate");
        }
        return result;
    }

    /**
     * Sums prices of outgoing messages to special destinations (destination type 2) within the
     * period, with the same country rule as the other queries.
     */
    public static double getSpecialSmsPrice(Interval period, Country current) {
        boolean includeInternationalEvents = AppWePlan.includeInternationalEvents;
        RuntimeExceptionDao<Sms, Integer> dao = Sms.getDao();

        double result = 0;
        try {
            QueryBuilder<Sms, Integer> qb = dao.queryBuilder();
            Where<Sms, Integer> w = qb.selectRaw("SUM(price)").where();
            if (period != null) {
                w.between(Sms.Field.SMS_DATETIME, period.getStartMillis(), period.getEndMillis());
            }
            w.and();
            w.eq(Field.TYPE, OUTGOING_TYPE);
            w.and();
            w.eq(Field.DESTINATION_TYPE, 2);
            if (!includeInternationalEvents) {
                w.and(w,
                        w.eq(Field.COUNTRY_CODE, String.valueOf(current.getCountryCode())).or().isNull(Field.COUNTRY_CODE));
            }
            // SUM over no rows returns a null cell, which leaves the result at 0.
            String[] firstResult = w.queryRawFirst();
            if (firstResult[0] != null) {
                result = Double.parseDouble(firstResult[0]);
            }
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getSpecialSmsPrice");
        }

        return result;
    }

    /**
     * Verifica si el timestamp del Sms cae dentro de alguno de los periodos especificados.
     *
     * @param periods periodos a comprobar.
     * @return <code>true</code> si cae dentro de algun periodo.
     */
    private boolean isSmsWithinPeriods(List<Period> periods) {
        // An "all" or "rest" period matches any moment, so day and time checks are skipped.
        if (Period.hasPeriodAll(periods) || Period.hasPeriodRest(periods)) {
            return true;
        }

        DateTime datetimeObject = getDateTimeObject();
        boolean isSmsBetweenWeekDays = isSmsBetweenWeekDays();
        boolean isSmsOnFestive = isSmsOnFestive();
        boolean isSmsOnSaturday = isSmsOnSaturday();
        boolean isSmsOnSunday = isSmsOnSunday();

        // A period applies only when one of its day flags matches the message's day; a festive
        // weekday can satisfy either the daily or the festive flag.
        for (Period period : periods) {
            if (!((period.isDaily() && isSmsBetweenWeekDays)
                    || (period.isFestives() && isSmsOnFestive)
                    || (period.isSundays() && isSmsOnSunday)
                    || (period.isSaturdays() && isSmsOnSaturday))) {
                continue;
            }

            // Times are compared as milliseconds since midnight in the DateTime's zone.
            int smsTime = datetimeObject.getMillisOfDay();
            int timeStart = period.getTimeStartCalendar().getMillisOfDay();
            int timeEnd = period.getTimeEndCalendar().getMillisOfDay();
            // A period whose end is before its start crosses midnight, e.g. 22:00 to 08:00.
            if (timeEnd < timeStart ? (smsTime > timeStart || smsTime < timeEnd)
                    : (smsTime > timeStart && smsTime < timeEnd)) {
                return true;
            }
        }

        return false;
    }

    private void onFestive() {
        // The date is passed as a yyyy-MM-dd string from LocalDate.toString.
        isSmsOnFestive = Festive.isFestive(getDateWithoutTime());
    }

    /**
     * retorna si el sms fue realizado en sábado
     */
    private void onSaturday() {
        isSmsOnSaturday = false;
        if (this.getDateTimeObject() != null && this.getDateTimeObject().getDayOfWeek() == DateTimeConstants.SATURDAY) {
            isSmsOnSaturday = true;
        }
    }

    /**
     * retorna si el sms fue realizado en domingo
     */
    private void onSunday() {
        isSmsOnSunday = false;
        if (this.getDateTimeObject() != null && this.getDateTimeObject().getDayOfWeek() == DateTimeConstants.SUNDAY) {
            isSmsOnSunday = true;
        }
    }

    /**
     * Any exception discards the whole list and returns null. An element that parseFromJSONObject
     * cannot read is added as null instead, which saveBatch skips.
     */
    public static List<Sms> parseFromJSONArray(JSONArray jsonArray) throws JSONException {
        List<Sms> result = new ArrayList<>();

        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                result.add(Sms.parseFromJSONObject(jsonArray.getJSONObject(i)));
            }

        } catch (Exception e) {
            result = null;
            Timber.e(e, "Exception in parseFromJSONArray");
        }
        return result;
    }

    /**
     * Keys read with get* are required: a missing one throws, is logged, and the method returns
     * null. Keys read with opt* default to 0.
     */
    public static Sms parseFromJSONObject(JSONObject jsonObject) {
        Sms result = new Sms();

        try {
            result.smsDatetime = jsonObject.getLong("da");
            result.price = jsonObject.getLong("pr");
            result.countsMinimumConsumption = jsonObject.getInt("cmc");
            result.countsLimit = jsonObject.getInt("cl");
            // The phone is stored after passing through Utils.baseDecode.
            String phoneDecoded = Utils.baseDecode(jsonObject.getString("d"));
            result.phone = phoneDecoded;
            result.countryCode = jsonObject.getString("cc");
            result.type = jsonObject.optInt(Field.TYPE);
            result.destinationType = jsonObject.optInt(Field.DESTINATION_TYPE);
            result.isRoaming = jsonObject.optInt(Field.IS_ROAMING);
            // The carrier and relation-line-plan are assigned only when their lookups find a row;
            // a missing id key still throws and nulls the result.
            Carrier carrier = Carrier.getById(jsonObject.getInt("ict"));
            if (carrier != null)
                result.carrierTo = carrier;
            RelationLinePlan relationLinePlan = RelationLinePlan.getById(jsonObject.getInt("id_rlp"));
            if (relationLinePlan != null)
                result.relationLinePlan = relationLinePlan;
            // type is read twice; this later read decides the stored value, so a missing key
            // yields OUTGOING_TYPE rather than 0.
            result.type = jsonObject.optInt(Field.TYPE, OUTGOING_TYPE);
            result.status = STATUS_SENT;
            // Parsed messages count as already sent, and identifyContact fills contactName from
            // the local contacts or the unknown-number string.
            result.identifyContact();
        } catch (Exception e) {
            result = null;
            Timber.e(e, "Exception in parseFromJSONObject");
        }

        return result;
    }

    /**
     * Acts only on packages of type 2. It collects each element's timestamp and resets matching
     * outgoing messages to not sent. A parse error, including one element without the timestamp
     * key, is logged and nothing is updated.
     */
    public static void restorePendingSmsStatusFromPackage(SendingPackage sendingPackage) {
        if (sendingPackage.getType() == 2) {
            Timber.d("SendingPackage jsonData = %s", sendingPackage.getData());
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(sendingPackage.getData());
                List<Long> smsDatetime = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    long datetime = jsonArray.getJSONObject(i).getLong("da");
                    smsDatetime.add(datetime);

                    Timber.d("Sms datetime %s", datetime);
                }
                if (!smsDatetime.isEmpty()) {
                    Sms.restoreStatusByDateTimes(smsDatetime);
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse sending package to JSONArray");
            }
        }
    }

    /**
     * Matches timestamps exactly in milliseconds, unlike the whole-second match of
     * getByDateTimeInSeconds, and only rows of OUTGOING_TYPE.
     */
    public static void restoreStatusByDateTimes(List<Long> datetimes) {
        UpdateBuilder<Sms, Integer> smsUpdateBuilder = getDao().updateBuilder();
        try {
            smsUpdateBuilder.updateColumnValue(Field.STATUS, STATUS_NOT_SENT);
            smsUpdateBuilder.where().eq(Sms.Field.TYPE, Sms.OUTGOING_TYPE).and()
                    .in(Sms.Field.SMS_DATETIME, datetimes);
            smsUpdateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "restoreStatusByDatetimeInString SqlException: ");
        }
    }

    /**
     * callBatchTasks runs all writes in one batch. createOrUpdate inserts when the id is 0 and
     * otherwise updates or inserts by id; null entries are skipped.
     */
    public static void saveBatch(List<Sms> smsToInsert) {
        final List<Sms> smses = smsToInsert;
        final RuntimeExceptionDao<Sms, Integer> dao = getDao();

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Sms sms : smses) {
                    if (sms != null) {
                        dao.createOrUpdate(sms);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Same method as save into the database, but instead of creating always. Check for the same
     * datetime (in seconds) and if it exist then update (don't create).
     *
     * @param smsToInsert list of sms to save.
     */
    public static void saveBatchDependingOnDate(List<Sms> smsToInsert) {
        final List<Sms> smses = smsToInsert;
        final RuntimeExceptionDao<Sms, Integer> dao = getDao();

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Sms sms : smses) {
                    if (sms != null) {
                        // When a stored row shares the same whole second, its id is copied so
                        // createOrUpdate overwrites that row instead of adding a duplicate. If
                        // several rows share the second, only the first one returned is replaced.
                        Sms existing = Sms.getByDateTimeInSeconds(sms.getDatetime());
                        if (existing != null) {
                            sms.setId(existing.getId());
                        }
                        dao.createOrUpdate(sms);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Looks up a favourite by the phone string as stored.
     */
    private Favorite sentToFavorite() {
        return Favorite.getByPhone(phone);
    }

    private SpecialNumber sentToSpecialNumber(Country country) {
        // The number passed to the lookup is the phone after StringUtils.removeStart is asked to
        // drop a "+" followed by the country code.
        return SpecialNumber.findByPhone(StringUtils.removeStart(phone, "+" + countryCode), country);
    }

    /**
     * True when at least one outgoing message has no relation-line-plan; all such rows are loaded
     * to test emptiness, and a SQL error makes it return false.
     */
    public static boolean thereAreNotBilledSms() {
        List<Sms> result = Collections.emptyList();
        RuntimeExceptionDao<Sms, Integer> dao = Sms.getDao();

        try {
            Where<Sms, Integer> w = dao.queryBuilder().where();
            w.eq(Field.TYPE, Sms.OUTGOING_TYPE);
            w.and();
            w.isNull(Sms.Field.ID_RELATION_LINE_PLAN);

            w.prepare();
            result = w.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL thereAreNotBilledSms");
        }

        return !(result == null || result.isEmpty());
    }

    public static void updateAllWithCurrentRelationLinePlan() {
        updateAllWithRelationLinePlan(RelationLinePlan.getCurrent());
    }

    /**
     * Only rows whose link is null are changed; messages already linked to a plan keep their link.
     */
    public static void updateAllWithRelationLinePlan(RelationLinePlan relationLinePlan) {
        UpdateBuilder<Sms, Integer> smsUpdateBuilder = getDao().updateBuilder();
        try {
            smsUpdateBuilder.updateColumnValue(Field.ID_RELATION_LINE_PLAN, relationLinePlan);
            smsUpdateBuilder.where().isNull(Sms.Field.ID_RELATION_LINE_PLAN);
            smsUpdateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "updateAllWithRelationLinePlan SqlException: ");
        }
    }

    /**
     * Moves every message linked to the first relation-line-plan onto the second, matching by id;
     * both arguments are dereferenced, so neither may be null.
     */
    public static void updateRelationLinePlan(RelationLinePlan fromRelationLinePlan,
                                              RelationLinePlan toRelationLinePlan) {
        UpdateBuilder<Sms, Integer> smsUpdateBuilder = getDao().updateBuilder();
        try {
            smsUpdateBuilder.updateColumnValue(Field.ID_RELATION_LINE_PLAN, toRelationLinePlan.getId());
            smsUpdateBuilder.where().eq(Field.ID_RELATION_LINE_PLAN, fromRelationLinePlan.getId());
            smsUpdateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "updateRelationLinePlan SqlException");
        }
    }

    /**
     * Keeps the existing link when no relation-line-plan is current.
     */
    public void assignCurrentRelationLinePlan() {
        RelationLinePlan currentPlanRel = RelationLinePlan.getCurrent();
        if (currentPlanRel != null) {
            relationLinePlan = currentPlanRel;
        }
    }

    /**
     * Sets roaming, price, relation-line-plan, destination fields and the two counting flags in
     * memory; nothing is saved here, so callers must call save(). Precedence is favourite, then
     * special number, then phone limits, then generic SMS limits.
     */
    public void bill(@NonNull BasePlan currentPlan) {
        // an unknown plan bills the sms at no cost
        RelationLinePlan current = RelationLinePlan.getCurrent();
        // Roaming is taken from the device at billing time, not from the stored message.
        isRoaming = TelephonyUtils.getRoaming();

        if (currentPlan.isUnknownPlan()) {
            setRelationLinePlan(current);
            setPrice(0);
        } else {
            double price = 0;

            List<BaseLimit> nonFreeLimits = (List<BaseLimit>) currentPlan.getLimitsForBilling(true);

            // Reset first so a carrier or destination type from an earlier billing does not
            // survive a number that no longer matches.
            carrierTo = null;
            destinationType = 0;
            assignCarrierDestination();
            // getLimitsInPeriodByType also returns every type 7 limit, so type 7 limits appear in
            // both lists, each filtered to limits whose periods include this message's time.
            List<BaseLimit> phoneLimits = getLimitsInPeriodByType(nonFreeLimits, 2);
            List<BaseLimit> genericSMSLimits = getLimitsInPeriodByType(nonFreeLimits, 5);

            boolean isFound = false;
            Favorite favorite = sentToFavorite();
            // A favourite costs 0 and leaves both counting flags at 0 through the else branch
            // below.
            if (favorite != null) {
                price = 0;
                isFound = true;
                destinationType = DestinationType.FAVORITE;
            } else {
                SpecialNumber specialNumber = sentToSpecialNumber(currentPlan.getCountry());
                if (specialNumber != null) {
                    isFound = true;
                    // This overrides CONTACT_ASSOCIATION if assignCarrierDestination had set it.
                    destinationType = DestinationType.SPECIAL;
                    price = specialNumber.getPriceSmsMo();
                }
            }

            if (!isFound) {
                // A message not sent to a favourite or special number counts towards minimum
                // consumption and limits even when no limit ends up pricing it.
                setCountsMinimumConsumption(1);
                setCountsLimit(1);

                long minutesAccumulated = 0;
                long sentNumberSMS = 0;

                // The loop ends at the first limit that accepts the message; a limit whose quota
                // is used up is skipped with continue and the next one is tried.
                for (int index = 0; !isFound && index < phoneLimits.size(); index++) {
                    BaseLimit baseLimit = phoneLimits.get(index);

                    if (baseLimit != null && Utils.checkCarrierTo(phone, countryCode, baseLimit.getCarrierTo())) {
                        if (baseLimit.isDaily()) {
                            // Counts today's counted outgoing messages from start of day up to
                            // this message; the upper bound is inclusive, so a stored row with
                            // this exact timestamp is counted too.
                            List<Sms> dailySentSMS = getSentSms(getDateTimeObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), getDateTimeObject().getMillis(), 1, false, OUTGOING_TYPE);
                            if (baseLimit.getType() == 7) {
                                minutesAccumulated = Call.getSharedUnitsSpent(baseLimit, Call.getCallsBillingDurationInSeconds(
                                        Call.getAllByParams(getDateTimeObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), getDateTimeObject().getMillis(), -1, 1, false, OUTGOING_TYPE)), dailySentSMS != null ? dailySentSMS.size() : 0);
                            }
                            // && binds tighter than ||, so the limit is skipped when (limited type
                            // 7 units are exceeded) or (an SMS quota exists and is reached).
                            // Example: quota 100 with 100 sent today skips this limit.
                            if (!baseLimit.isUnlimited() && baseLimit.getType() == 7 && minutesAccumulated > baseLimit.getUnits()
                                    || baseLimit.getSms() > 0 && dailySentSMS.size() >= baseLimit.getSms()) {
                                continue;
                            }
                            // A type 7 limit that accepts the message leaves price at 0, since
                            // price is set only for other types.
                            if (baseLimit.getType() != 7) {
                                price = baseLimit.getPriceSms();
                            }
                        } else {
                            // Outside daily limits, the count is messages earlier than this one in
                            // the billing period that fall inside the limit's periods, as computed
                            // by getSMSsWithinPeriodsBeforeSMS.
                            List<Sms> sentSMSs = getSentSms(getBillingPeriodStart(current), getBillingPeriodEnd(current), 1, false, OUTGOING_TYPE);
                            if (sentSMSs != null && sentSMSs.size() > 0) {
                                sentNumberSMS = Sms.getSMSsWithinPeriodsBeforeSMS(sentSMSs, baseLimit.getPeriods(), this, baseLimit.getCarrierTo()).size();
                            }

                            if (baseLimit.getType() == 7) {
                                minutesAccumulated = Call.getSharedUnitsSpent(baseLimit, Call.getCallsBillingDurationInSeconds(
                                        Call.getAllByParams(getBillingPeriodStart(current), getBillingPeriodEnd(current), -1, 1, false, OUTGOING_TYPE)), sentSMSs != null ? sentSMSs.size() : 0);
                            }
                            // Same precedence as the daily case: the carrier and type 7 unit test
                            // form one side of the ||, the SMS quota test the other.
                            if (Utils.checkCarrierTo(phone, countryCode, baseLimit.getCarrierTo())
                                    && !baseLimit.isUnlimited()
                                    && baseLimit.getType() == 7
                                    && minutesAccumulated > baseLimit.getUnits()
                                    || (baseLimit.getSms() > 0 && sentNumberSMS >= baseLimit.getSms())) {
                                continue;
                            }
                            if (baseLimit.getType() != 7) {
                                price = baseLimit.getPriceSms();
                            }
                        }
                        isFound = true;
                    }
                }
                // si no se encontró tarifa base, se usan los límites genéricos de sms
                if (!isFound) {
                    // Generic limits have no quota check: the first one whose carrier matches sets
                    // the price. If none matches, price stays 0 while both counting flags stay 1.
                    for (int index = 0; !isFound && index < genericSMSLimits.size(); index++) {
                        BaseLimit baseLimit = genericSMSLimits.get(index);
                        if (baseLimit != null && Utils.checkCarrierTo(phone, countryCode, baseLimit.getCarrierTo())) {
                            if (baseLimit != null) {
                                price = baseLimit.getPriceSms();
                                isFound = true;
                            }
                        }
                    }
                }
            } else {
                setCountsMinimumConsumption(0);
                setCountsLimit(0);
            }

            setPrice(price);
            // The link is set to the current relation-line-plan even when that is null.
            setRelationLinePlan(current);
        }
    }

    /**
     * Returns the last millisecond before the end day. Example: end day 15, message on day 20, so
     * move to next month, set day 15, midnight minus 1 ms, which is the end of day 14. A message
     * on day 10 stays in its month; one on day 15 moves on. An end day past the month's length is
     * clamped to its last day.
     */
    public long getBillingPeriodEnd(RelationLinePlan relationLinePlan) {
        int endDate = relationLinePlan.getBillingPeriod().getEnd().getDayOfMonth();
        MutableDateTime dateTime = new MutableDateTime(smsDatetime);

        if (dateTime.getDayOfMonth() >= endDate) dateTime.addMonths(1);
        if (endDate > dateTime.dayOfMonth().getMaximumValue()) {
            dateTime.setDayOfMonth(dateTime.dayOfMonth().getMaximumValue());
        } else {
            dateTime.setDayOfMonth(endDate);
        }

        dateTime.setTime(LocalTime.MIDNIGHT.getMillisOfDay());
        dateTime.addMillis(-1);

        return dateTime.getMillis();
    }

    /**
     * Returns midnight of the start day. Example: start day 15, message on day 10 gives day 15 of
     * the previous month, while a message on day 20 gives day 15 of its own month. A start day
     * past the month's length is clamped to the month's last day.
     */
    public long getBillingPeriodStart(RelationLinePlan relationLinePlan) {
        int beginDate = relationLinePlan.getBillingPeriod().getStart().getDayOfMonth();
        MutableDateTime dateTime = new MutableDateTime(smsDatetime);

        if (dateTime.getDayOfMonth() < beginDate) dateTime.addMonths(-1);
        if (beginDate > dateTime.dayOfMonth().getMaximumValue()) {
            dateTime.setDayOfMonth(dateTime.dayOfMonth().getMaximumValue());
        } else {
            dateTime.setDayOfMonth(beginDate);
        }

        // Floor rounding on day-of-month drops the time of day, leaving midnight.
        dateTime.setRounding(dateTime.getChronology().dayOfMonth(), MutableDateTime.ROUND_FLOOR);
        return dateTime.getMillis();
    }

    public Carrier getCarrierTo() {
        return carrierTo;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountsLimit() {
        return countsLimit;
    }

    public double getCountsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    /**
     * Built once from smsDatetime and cached; setDatetime does not clear it, so set the timestamp
     * before this is first read.
     */
    public DateTime getDateTimeObject() {
        if (datetimeObject == null) {
            datetimeObject = new DateTime(smsDatetime);
        }
        return datetimeObject;
    }

    public String getDateWithoutTime() {
        return getDateTimeObject().toLocalDate().toString();
    }

    @Override
    public long getDatetime() {
        return smsDatetime;
    }

    public int getDestinationType() {
        return destinationType;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Keeps limits of the requested type plus every type 7 limit, in input order, and drops those
     * whose periods do not include this message's time.
     */
    public ArrayList<BaseLimit> getLimitsInPeriodByType(@NonNull List<BaseLimit> nonFreeLimits, int type) {
        ArrayList<BaseLimit> filteredLimits = new ArrayList<>();
        for (BaseLimit baseLimit : nonFreeLimits) {
            if (baseLimit.getType() == type || baseLimit.getType() == 7) {
                if (isSmsWithinPeriods(baseLimit.getPeriods())) {
                    filteredLimits.add(baseLimit);
                }
            }
        }
        return filteredLimits;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Throws when the message has no relation-line-plan; refresh reloads that row so the active
     * plan read next comes from the database.
     */
    public BasePlan getPlan() {
        if (relationLinePlan == null) {
            throw new IllegalArgumentException("SMS must have a relationLinePlan");
        }

        // updating this relation-line-plan instance to avoid having outdated data.
        relationLinePlan.refresh();
        return relationLinePlan.getActivePlan();
    }

    public double getPrice() {
        return this.price;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Runs only when contactName is empty. A null phone becomes "", and a contact lookup happens
     * only for a non-blank phone made of digits, spaces or plus signs; otherwise the localized
     * unknown-number string is used.
     */
    public void identifyContact() {
        if (TextUtils.isEmpty(contactName)) {
            if (phone == null) {
                phone = "";
            } else {
                if (!StringUtils.isBlank(phone) && StringUtils.isNumericSpacePlus(phone)) {
                    contactName = Utils.getContactByPhoneNumber(phone);
                }
            }
            if (TextUtils.isEmpty(contactName)) {
                contactName = AppWePlan.getInstance().getString(R.string.general_unknown_number);
            }
        }
    }

    public boolean isFavoriteDestination() {
        return destinationType == DestinationType.FAVORITE;
    }

    public boolean isRoaming() {
        return isRoaming == 1;
    }

    /**
     * retorna si el sms fue realizada entre Lunes y Viernes
     */
    public boolean isSmsBetweenWeekDays() {
        // Computes the weekday flag on first call and caches it for the life of the instance.
        if (isSmsBetweenWeekDays == null) {
            betweenWeekDays();
        }
        return isSmsBetweenWeekDays;
    }

    public boolean isSmsOnFestive() {
        if (isSmsOnFestive == null) {
            onFestive();
        }
        return isSmsOnFestive;
    }

    public boolean isSmsOnSaturday() {
        if (isSmsOnSaturday == null) {
            onSaturday();
        }
        return isSmsOnSaturday;
    }

    public boolean isSmsOnSunday() {
        if (isSmsOnSunday == null) {
            onSunday();
        }

        return isSmsOnSunday;
    }

    public boolean isSpecialDestination() {
        return destinationType == DestinationType.SPECIAL;
    }

    /*
     * Save or update record to the database. This will update existing records based on the id
     * field.
     */
    public void save() {
        // Keyed on id: an id of 0 inserts a new row and receives a generated id; a non-zero id
        // updates or inserts that row.
        Sms.getDao().createOrUpdate(this);
    }

    /**
     * @param carrierTo the carrierTo to set
     */
    public void setCarrierTo(Carrier carrierTo) {
        this.carrierTo = carrierTo;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountsLimit(int countsLimit) {
        this.countsLimit = countsLimit;
    }

    public void setCountsMinimumConsumption(double countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    @Override
    public void setDatetime(long datetime) {
        this.smsDatetime = datetime;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Values for destinationType; the raw query filters compare against 2, which is SPECIAL here.
     */
    public static class DestinationType {
        public static final int UNKNOWN = 0;
        public static final int FAVORITE = 1;
        public static final int SPECIAL = 2;
        public static final int CONTACT_ASSOCIATION = 3;
    }

    /**
     * Column names shared by the field annotations and the query builders, so a rename must change
     * both.
     */
    public static final class Field {

        public final static String CARRIER_TO = "id_carrier_to";
        public final static String ID_PLAN = "id_plan";
        public final static String PHONE = "phone";
        public final static String PRICE = "price";
        public final static String SMS_DATETIME = "sms_datetime";
        public final static String STATUS = "status";
        public final static String TYPE = "type";
        public final static String IS_ROAMING = "is_roaming";
        public final static String ID_CONTACT = "id_contact";
        public final static String CONTACT_NAME = "contact_name";
        public final static String COUNTRY_CODE = "country_code";
        public final static String DESTINATION_TYPE = "destination_type";
        public static final String COUNTS_LIMIT = "counts_limit";
        public static final String COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
        public static final String ID_RELATION_LINE_PLAN = "id_rel_line_plan";
        public static final String DURATION_REAL = "duration_real";
        public static final String DURATION_BILLING = "duration_billing";
    }

    public static final class Json {

        private final static String DATE = "da";
        private final static String PRICE = "pr";
        private final static String CARRIER_TO = "ct";
        private final static String TYPE = "type";
        private final static String IS_ROAMING = "is_roaming";
        private final static String DESTINATION_TYPE = "destination_type";
        private static final String COUNTS_LIMIT = "cl";
        private static final String COUNTS_MINIMUM_CONSUMPTION = "cmc";
        private static final String PLAN = "p";
        private static final String ID_RELATION_LINE_PLAN = "id_rlp";
    }

    /**
     * Builder to create instances of Sms
     *
     * @see IBuilder
     */
    public static class Builder implements IBuilder<Sms> {

        private int id;
        private Carrier carrierTo;
        private long smsDatetime;
        private double price;
        private double countsMinimumConsumption;
        private int countsLimit;
        private int type;
        /**
         * Mapped to status in Sms(Builder): true gives STATUS_SENT, false STATUS_NOT_SENT.
         */
        private boolean isSent; //status
        private RelationLinePlan relationLinePlan;
        private String phone;
        private String contactName;
        private String countryCode;
        private int destinationType;
        /**
         * Converted to 1 or 0 for the integer roaming column.
         */
        private boolean isRoaming;

        /**
         * Resolves the relation-line-plan by id before delegating to the other constructor.
         */
        public Builder(int relationLindePlanId, int type) {
            this(RelationLinePlan.getById(relationLindePlanId), type);
        }

        public Builder(RelationLinePlan relationLindePlan, int type) {
            this.relationLinePlan = relationLindePlan;
            this.type = type;
        }

        /**
         * Stored as 1 or 0 to match the integer flags that bill and the queries compare.
         */
        public Builder setCountsLimit(boolean isLimit) {
            this.countsLimit = isLimit ? 1 : 0;
            return this;
        }

        public Builder setCountsMinimumConsumption(boolean isMinimumConsumption) {
            this.countsMinimumConsumption = isMinimumConsumption ? 1 : 0;
            return this;
        }

        public Builder setIsRoaming(boolean isRoaming) {
            this.isRoaming = isRoaming;
            return this;
        }

        public Builder setSentStatus(boolean isSent) {
            this.isSent = isSent;
            return this;
        }

        public Builder withCarrier(Carrier carrier) {
            this.carrierTo = carrier;
            return this;
        }

        /**
         * Looks the carrier up by id immediately, when this method is called.
         */
        public Builder withCarrierId(int carrierId) {
            this.carrierTo = Carrier.getById(carrierId);
            return this;
        }

        public Builder withContactName(String contactName) {
            this.contactName = contactName;
            return this;
        }

        public Builder withCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Only the epoch milliseconds are kept; the DateTime's zone is not stored.
         */
        public Builder withDatetime(DateTime datetime) {
            this.smsDatetime = datetime.getMillis();
            return this;
        }

        public Builder withDestinationType(int destinationType) {
            this.destinationType = destinationType;
            return this;
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder withPrice(double price) {
            this.price = price;
            return this;
        }

        @Override
        public Sms build() {
            return new Sms(this);
        }
    }

    /**
     * Copies every builder value, converting the boolean flags to their stored integers; builder
     * fields never set stay 0 or null. It ends with identifyContact, which may query the device
     * contacts when no name was supplied.
     */
    public Sms(Builder builder) {
        status = builder.isSent ? Sms.STATUS_SENT : Sms.STATUS_NOT_SENT;
        id = builder.id;
        carrierTo = builder.carrierTo;
        smsDatetime = builder.smsDatetime;
        price = builder.price;
        countsMinimumConsumption = builder.countsMinimumConsumption;
        countsLimit = builder.countsLimit;
        type = builder.type;
        relationLinePlan = builder.relationLinePlan;
        phone = builder.phone;
        contactName = builder.contactName;
        countryCode = builder.countryCode;
        destinationType = builder.destinationType;
        isRoaming = builder.isRoaming ? 1 : 0;
        identifyContact();
    }
}

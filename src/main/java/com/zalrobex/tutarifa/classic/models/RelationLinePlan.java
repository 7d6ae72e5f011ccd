/*
 * Stores in SQLite through ORMLite which plan a line is tied to over time, either a catalog Plan
 * or a CustomPlan, along with its billing day, quota and permanence, and derives billing periods
 * from that. New rows come from Builder, whose build validates the fields and allows only one of
 * the two plan kinds. save closes the open relation (end_datetime null or 0) at the new row's
 * creation time before storing the new row, unless the open one equals the new one.
 * getBillingPeriodEndDay finds where the current period ends, getBillingPeriod finds its start,
 * and getAllBillingPeriods steps back a month at a time down to the first call date or the
 * creation date. The active plan and the first relation are kept in WeplanCache with a two-minute
 * lifetime.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources.SqliteInternetDataDailyDataSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

@DatabaseTable(tableName = "relation_line_plan")
public class RelationLinePlan {

    /**
     * Cache key under which getFirst keeps its result.
     */
    public static final String FIRST_RELATION_CACHE_KEY = "firstRelationKey";
    /**
     * Prefix of the per-relation cache keys that getActivePlan builds.
     */
    public static final String ACTIVE_PLAN_CACHE_KEY = "activePlanKey";

    @Expose
    private int idLine;

    @Expose
    private int idRelationWeplanDevice;

    public static class Json {
        public static final String RELATION_LINE_PLAN = "relationLinePlan";

        public static final String ID_LINE = "il";
        public static final String BILLING_DAY = "bd";
        public static final String PERMANENCE = "pe";
        public static final String QUOTA = "q";
        public static final String ID = "i";
        public static final String CREATION_DATETIME = "cd";
        public static final String ID_PLAN = "t";
        public static final String END_DATETIME = "endDatetime";
        public static final String ID_CUSTOM_PLAN = "icp";
        public static final String ID_RELATION_WEPLAN_DEVICE = "irwd";
        public static final String ID_NEW = "id";

        // Si es 1 o no el plan al que se hizo el upgrade
        public static final String IS_UPGRADED = "isUpgraded";
    }

    /**
     * Day of the month on which a billing period starts, 1 to 31. A day past a month's end is
     * handled by the period code.
     */
    @Expose
    @SerializedName(Json.BILLING_DAY)
    @DatabaseField(columnName = Field.BILLING_DAY)
    private int billingDay = 1;

    /**
     * allowGeneratedIdInsert lets a row be stored with an id set through the Builder instead of a
     * generated one.
     */
    @Expose
    @SerializedName(Json.ID)
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    /**
     * Objects built by build have only one of plan and idCustomPlan set. getActivePlan returns
     * whichever one is present.
     */
    @Expose
    @SerializedName(Json.ID_PLAN)
    @DatabaseField(columnName = Field.ID_PLAN, canBeNull = false, foreign = true)
    private Plan plan;


    @Expose
    @SerializedName(Json.ID_CUSTOM_PLAN)
    @DatabaseField(columnName = Field.ID_CUSTOM_PLAN, canBeNull = true, foreign = true)
    private CustomPlan idCustomPlan;

    @Expose
    @SerializedName(Json.ID_LINE)
    @DatabaseField(columnName = Field.ID_LINE, canBeNull = false, foreign = true)
    private Line line;


    @Expose
    @SerializedName(Json.ID_RELATION_WEPLAN_DEVICE)
    @DatabaseField(columnName = Field.ID_RELATION_WEPLAN_DEVICE, canBeNull = false, foreign = true)
    private RelationWeplanDeviceIdentity relationWeplanDevice;

    @Expose
    @SerializedName(Json.QUOTA)
    @DatabaseField(columnName = Field.QUOTA)
    private double quota;

    @Expose
    @SerializedName(Json.PERMANENCE)
    @DatabaseField(columnName = Field.PERMANENCE)
    private long permanence;

    /**
     * Epoch milliseconds. build requires a value above 0.
     */
    @Expose
    @SerializedName(Json.CREATION_DATETIME)
    @DatabaseField(columnName = Field.CREATION_DATETIME)
    private long creationDatetime;

    /**
     * Epoch milliseconds. 0 or SQL null marks the open relation, which getCurrent returns.
     */
    @Expose
    @SerializedName(Json.END_DATETIME)
    @DatabaseField(columnName = Field.END_DATETIME)
    private long endDatetime;

    private int deleted;

    /**
     * 1 means upgraded, as read by isUpgraded.
     */
    @Expose
    @SerializedName(Json.IS_UPGRADED)
    @DatabaseField(columnName = Field.IS_UPGRADED)
    private int isUpgraded;

    /**
     * No-argument constructor for ORMLite, which fills the fields from the row.
     */
    public RelationLinePlan() {

    }

    /**
     * Closes this relation and writes the row at once. end_datetime becomes the creation time of
     * the replacing relation, or the current time when that value is 0 or negative. save calls it
     * on the open relation before storing the new one, so the two periods meet without a gap.
     */
    private void finish(long relationCreationTime) {
        Timber.d("finishCurrent");
        if (relationCreationTime > 0) {
            this.endDatetime = relationCreationTime;
        } else {
            this.endDatetime = System.currentTimeMillis();
        }
        getDao().createOrUpdate(this);
    }

    /**
     * Loads the plan this relation points to. With no catalog plan, the custom plan is always
     * refreshed. A catalog plan is refreshed only when its name is null, which is taken as the
     * sign that only its foreign id was loaded. One of the two must be set, as build guarantees.
     */
    private BasePlan getActivePlanFromDB() {
        BasePlan activePlan;
        if (plan == null) {
            idCustomPlan.refresh();
            activePlan = idCustomPlan;
        } else {
            if (plan.getName() == null) {
                plan.refresh();
            }
            activePlan = plan;
        }

        return activePlan;
    }

    /**
     * Returns one row per local calendar day of creation, ordered by creation time: the day's
     * latest relation (with one MAX in the query, SQLite takes a group's other columns from the
     * row that holds it). Returns an empty list on SQLException.
     */
    public static List<RelationLinePlan> getAllGroupedByDate(boolean ascendingOrder) {
        List<RelationLinePlan> relations = new ArrayList<>();
        try {
            final QueryBuilder<RelationLinePlan, Integer> queryBuilder = getDao().queryBuilder();
            // creation_datetime holds milliseconds, so it is divided by 1000 before SQLite's
            // unixepoch modifier. 'localtime' makes the grouping follow the device's day
            // boundaries instead of UTC.
            queryBuilder.groupByRaw("date(" + Field.CREATION_DATETIME + " / 1000, 'unixepoch', 'localtime')");
            queryBuilder.having(Field.CREATION_DATETIME + " = MAX(" + Field.CREATION_DATETIME + ")");
            queryBuilder.orderBy(Field.CREATION_DATETIME, ascendingOrder);
            relations = queryBuilder.query();
        } catch (SQLException e) {
            Timber.e(e, "Error to get all Relation Line Plan List");
        }
        return relations;
    }

    /**
     * Returns the last millisecond of the current billing period. Example with billingDay 15: on
     * 10 March the day is below 15, so the month stays, the day becomes 15 and then 14, and the
     * result is 14 March 23:59:59.999. On 20 March the month advances first, which gives 14 April
     * 23:59:59.999. With billingDay 31 in February, the day is clamped to the 28th (or 29th)
     * without subtracting, so the period ends on the month's last day.
     */
    private MutableDateTime getBillingPeriodEndDay() {
        MutableDateTime endDayDate = new MutableDateTime();
        /**
         * Si es un día anterior o igual a mañana, es parte de este periodo
         * Si no, es para el siguiente
         * Dependiendo de la comparación con mañana, necesitamos la fecha del siguiente o del actual mes
         */
        if (endDayDate.getDayOfMonth() >= billingDay) {
            endDayDate.addMonths(1);
        }

        /**
         * Del mes actual o el siguiente se hará el cálculo del final de periodo
         * billingDay, siempre tiene el día que comienza el periodo de facturación
         * ese día está fuera del periodo, por eso al final le restamos un día
         */
        if (billingDay > endDayDate.dayOfMonth().getMaximumValue()) {
            endDayDate.setDayOfMonth(endDayDate.dayOfMonth().getMaximumValue());
        } else {
            endDayDate.setDayOfMonth(billingDay);
            endDayDate.addDays(-1);
        }

        /**
         * Si la relación ya terminó antes del fin calculado, el periodo acaba en su fecha de fin
         */
        if (endDatetime > 0 && endDatetime < endDayDate.getMillis()) {
            // Setting the end instant and stepping back a day, combined with the added day and
            // start-of-day below, gives the end of the day before the relation's end day. An end
            // of 5 March 10:00 yields 4 March 23:59:59.999.
            endDayDate.setMillis(endDatetime);
            endDayDate.addDays(-1);
        }

        /**
         * Calculo lo ocurrido en el día del fin del periodo
         */
        endDayDate.addDays(1);

        // The working value still carries the current time of day. Moving to the start of the
        // following day and subtracting 1 ms lands on 23:59:59.999 of the intended end day.
        DateTime durationPeriod = new DateTime(endDayDate.getMillis()).withTimeAtStartOfDay().minusMillis(1);
        return new MutableDateTime(durationPeriod.getMillis());
    }

    /**
     * RuntimeExceptionDao rethrows SQL errors as runtime exceptions. Returns null when no row has
     * that id.
     */
    public static RelationLinePlan getById(int idRelationLinePlan) {
        return getDao().queryForId(idRelationLinePlan);
    }

    /**
     * Finds the open relation: the highest _id whose end_datetime is null or 0. Returns null when
     * there is none or when the query fails. An IllegalStateException is also recorded in
     * Crashlytics.
     */
    @Nullable
    public static RelationLinePlan getCurrent() {
        try {

            QueryBuilder<RelationLinePlan, Integer> queryBuilder = getDao().queryBuilder().orderBy("_id", false);

            Where<RelationLinePlan, Integer> where = queryBuilder.where();
            where.isNull(Field.END_DATETIME);
            where.or();
            where.eq(Field.END_DATETIME, 0);

            return where.queryForFirst();

        } catch (SQLException e) {
            Timber.e(e, "SQL Exception on getActiveLine() RelationLinePlan");
        } catch (IllegalStateException ex) {
            Timber.e(ex, "IllegalStateException on getActiveLine() RelationLinePlan");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return null;
    }

    /**
     * Every call fetches the DAO from the DatabaseHelper singleton, and all persistence in this
     * class goes through it.
     */
    public static RuntimeExceptionDao<RelationLinePlan, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationLinePlan.class);
    }

    /**
     * @return Devolver la primera relación
     * No debe ser usado en mediciones
     */
    private static RelationLinePlan getFirst() {
        // The cached value is cast straight to RelationLinePlan, so this key must only hold that
        // type. When the cache returns null, the database is queried and the result is stored for
        // 2 * 60 * 1000 = 120000 ms.
        RelationLinePlan relationLinePlan = (RelationLinePlan) WeplanCache.getInstance().getCache().get(FIRST_RELATION_CACHE_KEY);
        if (relationLinePlan == null) {
            relationLinePlan = getFirstFromDB();
            WeplanCache.getInstance().getCache().set(FIRST_RELATION_CACHE_KEY, relationLinePlan, 2 * 60 * 1000);
        }
        return relationLinePlan;
    }

    /**
     * Takes the first entry of the ascending per-day list, which is the latest relation created on
     * the earliest creation day and not necessarily the lowest _id. Null when the table is empty.
     */
    private static RelationLinePlan getFirstFromDB() {
        RelationLinePlan firstPeriod = null;

        List<RelationLinePlan> relationLinePlanList = getAllGroupedByDate(true);
        if (relationLinePlanList != null && !relationLinePlanList.isEmpty()) {
            firstPeriod = relationLinePlanList.get(0);
        }

        return firstPeriod;
    }

    /**
     * Walks every per-day relation oldest first and refreshes each active plan from the database
     * before asking isPrepaidPlan. Keeps the relations whose plan is prepaid, still in ascending
     * creation order.
     */
    public static List<RelationLinePlan> getLastPeriodsOfPrepaid() {
        List<RelationLinePlan> relationsPlan = getAllGroupedByDate(true);

        List<RelationLinePlan> relationsPlanResult = new ArrayList<>();
        for (RelationLinePlan relationPlan : relationsPlan) {
            BasePlan basePlan = relationPlan.getActivePlan();
            basePlan.refresh();

            if (basePlan.isPrepaidPlan()) {
                relationsPlanResult.add(relationPlan);
            }
        }

        return relationsPlanResult;
    }

    /**
     * Picks the row with the highest billing_day among this line's relations. Null when the line
     * has none or the query fails.
     */
    public static RelationLinePlan getMostRecentRelationByLine(Line line) {
        RelationLinePlan mostRecentRelation = null;

        try {

            List<RelationLinePlan> relationLinePlans = getDao().queryBuilder().orderBy(Field.BILLING_DAY, false).where().eq(Field.ID_LINE, line.getId()).query();

            if (relationLinePlans != null && relationLinePlans.size() > 0) {
                mostRecentRelation = relationLinePlans.get(0);
            }

        } catch (SQLException e) {
            Timber.e(e, "SQL Exception on getMostRecentRelationByLine RelationLinePlan");
        }

        return mostRecentRelation;
    }

    /**
     * Picks the row with the highest billing_day among the relations using this plan. Null when
     * there are none or the query fails.
     */
    public static RelationLinePlan getMostRecentRelationByPlan(Plan plan) {
        RelationLinePlan mostRecentRelation = null;

        try {

            List<RelationLinePlan> relationLinePlans = getDao().queryBuilder().orderBy(Field.BILLING_DAY, false).where().eq(Field.ID_PLAN, plan.getId()).query();

            if (relationLinePlans != null && relationLinePlans.size() > 0) {
                mostRecentRelation = relationLinePlans.get(0);
            }

        } catch (SQLException e) {
            Timber.e(e, "SQL Exception on getMostRecentRelationByPlan RelationLinePlan");
        }

        return mostRecentRelation;
    }

    /**
     * True both when no open relation exists and when the open one has is_upgraded set to 1. False
     * only for an open relation that is not upgraded.
     */
    public static boolean isCurrentRelationLinePlanUpgraded() {
        RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
        if (currentRelation == null || currentRelation.isUpgraded()) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the row with this object's id through the DAO.
     */
    public void delete() {
        getDao().delete(this);
    }

    /**
     * save uses this to decide whether a new relation repeats the open one. It requires the same
     * billing day, quota, permanence and device relation id, where a missing device relation
     * counts as id 0. The other object's active plan id must also match this object's catalog plan
     * id or custom plan id. Line, dates, id and upgrade flag are not compared, and the call loads
     * the other relation's active plan through the cache.
     */
    @Override
    public boolean equals(@NonNull Object obj) {
        if (obj instanceof RelationLinePlan) {
            if (obj == this) {
                return true;
            }
            RelationLinePlan relation = (RelationLinePlan) obj;

            int other;
            if (relation.getRelationWeplanDevice() != null) {
                other = relation.getRelationWeplanDevice().getId();
            } else {
                other = 0;
            }

            int myRelation;
            if (getRelationWeplanDevice() != null) {
                myRelation = getRelationWeplanDevice().getId();
            } else {
                myRelation = 0;
            }

            return relation.getBillingDay() == billingDay &&
                    relation.getActivePlan() != null && ((plan != null && relation.getActivePlan().getId() == plan.getId()) || (idCustomPlan != null && relation.getActivePlan().getId() == idCustomPlan.getId())) &&
                    relation.getQuota() == this.quota &&
                    relation.getPermanence() == getPermanence() &&
                    other == myRelation;
        }
        return false;
    }

    /**
     * Builds a per-relation cache key. Relation 7 with catalog plan 3 gives
     * activePlanKey.relation7.plan3, and with custom plan 3 it gives
     * activePlanKey.relation7.customPlan3, so a plan change on the same row uses a fresh key. On a
     * miss the plan comes from getActivePlanFromDB and is cached for two minutes.
     */
    public BasePlan getActivePlan() {
        String key = ACTIVE_PLAN_CACHE_KEY + ".relation" + this.id;
        if(plan != null) {
            key = key + ".plan" + this.plan.id;
        }else {
            key = key + ".customPlan" + this.idCustomPlan.id;
        }
        Object cacheElement = WeplanCache.getInstance().getCache().get(key);
        BasePlan activePlan = null;

        if(cacheElement != null) {
            activePlan = (BasePlan) cacheElement;
        }

        if (activePlan == null) {
            activePlan = getActivePlanFromDB();
            WeplanCache.getInstance().getCache().set(key, activePlan, 2 * 60 * 1000);
        }
        return activePlan;
    }

    /**
     * Lists billing periods newest first. It starts with getBillingPeriod and steps back one month
     * at a time until the lower bound set below is reached.
     */
    public ArrayList<Interval> getAllBillingPeriods() {
        Interval currentBillingPeriod = getBillingPeriod();
        ArrayList<Interval> intervals = new ArrayList<>();
        if (currentBillingPeriod != null) {
            MutableDateTime startDate = new MutableDateTime(currentBillingPeriod.getStart());
            MutableDateTime endDate = new MutableDateTime(currentBillingPeriod.getEnd());

            /**
             * La primera relación necesito que sea calculada desde la fecha de creación de la primera medición
             * en lugar de la fecha de creación de la relación
             * Esto ocurre porque al hacer una migración las mediciones pueden ser más antiguas (como el día de la instalación de la app)
             * pero el plan estará establecido a esa fecha
             */
            MutableDateTime minStartDate;

            // For the first relation, the lower bound is the date of the first recorded call, or
            // the creation time when Call.getFirstCallDate returns 0. For every other relation, it
            // is the relation's own creation time.
            RelationLinePlan relationLinePlan = getFirst();
            if (relationLinePlan != null && relationLinePlan.getId() == this.id) {
                long firstMeasurementDate = Call.getFirstCallDate();
                if (firstMeasurementDate != 0) {
                    minStartDate = new MutableDateTime(firstMeasurementDate);
                } else {
                    minStartDate = new MutableDateTime(getCreationDatetime());
                }
                Timber.d("FirstCallDate %s", minStartDate.toString());

            } else{
                minStartDate = new MutableDateTime(getCreationDatetime());
            }


            // Each pass adds the current interval, then gives the next one an end 1 ms before the
            // current start and a start one month earlier. Passes go on while the lower bound is
            // at or before the new start, or lies between the new start and end. Intervals are
            // added only at the top of a pass, so the last interval computed is not added.
            do {
                Timber.d("getAllBillingPeriods Start: %s, End: %s", startDate.toString(), endDate.toString());
                intervals.add(new Interval(startDate, endDate));
                endDate = startDate.copy();
                endDate.addMillis(-1);

                startDate.addMonths(-1);

                // When the billing day does not exist in the new start month, the start is moved.
                // With billingDay 31, a start of 31 December steps back to 30 November, and since
                // the end (30 December) is in another month the start becomes 1 December. A start
                // of 1 March steps back to 1 February, the end's own month, so the start moves to
                // 31 January.
                if (billingDay > startDate.dayOfMonth().getMaximumValue()) {
                    if (startDate.getMonthOfYear() != endDate.getMonthOfYear()) {
                        startDate.setDayOfMonth(startDate.dayOfMonth().getMaximumValue());
                        startDate.addDays(1);
                    }else{
                        startDate.addDays(-1);
                        if (billingDay > startDate.dayOfMonth().getMaximumValue()) {
                            startDate.setDayOfMonth(startDate.dayOfMonth().getMaximumValue());
                        }else{
                            startDate.setDayOfMonth(billingDay);
                        }
                    }
                }

                // For a relation other than the first, a period may not begin before the relation
                // was created, so the start is pulled forward to midnight of the creation day.
                // When no first relation is found, this step is skipped.
                if (relationLinePlan != null && relationLinePlan.getId() != this.id && this.creationDatetime > startDate.getMillis()) {
                    startDate.setMillis(this.creationDatetime);
                    startDate.setMillisOfDay(0);
                }

            } while (minStartDate.isBefore(startDate) || minStartDate.isEqual(startDate) || (minStartDate.isAfter(startDate) && minStartDate.isBefore(endDate)));
        }

        return intervals;
    }

    /**
     * Lists one-month spans newest first. The first span ends at getBillingPeriodEndDay, and each
     * later one ends 1 ms before the previous start. The first start is not moved to the billing
     * day or to midnight: an end of 14 March 23:59:59.999 gives a start of 14 February
     * 23:59:59.999. Returns an empty list when no internet data is stored.
     */
    public ArrayList<Interval> getAllMonthlyPeriodsSinceFirstInternetData() {
        ArrayList<Interval> allMonthsAvailable = new ArrayList<>();
        MutableDateTime endDate = getBillingPeriodEndDay();
        MutableDateTime startDate = new MutableDateTime(endDate);

        startDate.addMonths(-1);

        // The data source is built from this relation. Its oldest daily record sets the lower
        // bound, and the creation time is used when that record's date is 0.
        SqliteInternetDataDailyDataSource internetDataDailyDataSource = new SqliteInternetDataDailyDataSource(this);
        TimedInternetDataReadable internetData = internetDataDailyDataSource.getOldestData();
        if (internetData != null) {
            MutableDateTime minStartDate;

            long firstDate = internetData.getDate().getMillis();
            if (firstDate != 0) {
                minStartDate = new MutableDateTime(firstDate);
            }else{
                minStartDate = new MutableDateTime(getCreationDatetime());
            }
            Timber.d("FirstCallDate %s", minStartDate.toString());

            // Uses the same stepping rules as getAllBillingPeriods but without the creation-day
            // clamp. The loop also stops once a computed end is not after its start.
            do {
                Timber.d("getAllBillingPeriods Start: %s, End: %s", startDate.toString(), endDate.toString());
                allMonthsAvailable.add(new Interval(startDate, endDate));
                endDate = startDate.copy();
                endDate.addMillis(-1);

                startDate.addMonths(-1);
                if (billingDay > startDate.dayOfMonth().getMaximumValue()) {
                    if (startDate.getMonthOfYear() != endDate.getMonthOfYear()) {
                        startDate.setDayOfMonth(startDate.dayOfMonth().getMaximumValue());
                        startDate.addDays(1);
                    }else{
                        startDate.addDays(-1);
                        if (billingDay > startDate.dayOfMonth().getMaximumValue()) {
                            startDate.setDayOfMonth(startDate.dayOfMonth().getMaximumValue());
                        }else{
                            startDate.setDayOfMonth(billingDay);
                        }
                    }
                }

            } while ((minStartDate.isBefore(startDate) || minStartDate.isEqual(startDate) || (minStartDate.isAfter(startDate) && minStartDate.isBefore(endDate))) && endDate.isAfter(startDate));
        }

        return allMonthsAvailable;
    }


    public int getBillingDay() {
        return billingDay;
    }

    /**
     * Builds the current billing period. It ends at getBillingPeriodEndDay and starts at midnight
     * of the billing day one month earlier. Example with billingDay 15 on 10 March: the end is 14
     * March 23:59:59.999 and the start is 15 February 00:00. With billingDay 31 and an end of 30
     * March, stepping back gives 28 February, where that day does not exist and the months differ,
     * so the start becomes 1 March.
     */
    public Interval getBillingPeriod() {

        MutableDateTime endDate = getBillingPeriodEndDay();
        MutableDateTime startDate = endDate.copy();

        // Steps back a month when the end day is not past the billing day. That is the usual case,
        // since the end is the day before the billing day. An end moved earlier by endDatetime,
        // such as 20 March with billingDay 15, keeps its month and starts on the 15th.
        if (billingDay >= startDate.getDayOfMonth()) {
            startDate.addMonths(-1);
        }
        if (billingDay > startDate.dayOfMonth().getMaximumValue()) {
            if (startDate.getMonthOfYear() != endDate.getMonthOfYear()) {
                startDate.setDayOfMonth(startDate.dayOfMonth().getMaximumValue());
                startDate.addDays(1);
            }
        }else{
            startDate.setDayOfMonth(billingDay);
        }

        // Only a relation other than the first is clamped to start on its creation day. The first
        // relation keeps the computed start.
        RelationLinePlan relationLinePlan = getFirst();
        if ((relationLinePlan == null || relationLinePlan.getId() != this.id) && this.creationDatetime > startDate.getMillis()) {
            startDate.setMillis(this.creationDatetime);
        }
        // Midnight is applied after the clamp, so a clamped start is also the beginning of the
        // creation day.
        startDate.setMillisOfDay(0);

        // Joda's Interval rejects an end before its start, which can happen when endDatetime
        // pulled the end back. The values are sent to Crashlytics as custom keys, and the end is
        // reset to one month after the start.
        if (endDate.isBefore(startDate)) {
            FirebaseCrashlytics.getInstance().setCustomKey("ID_WEPLAN_ACCOUNT", WeplanAccount.getCurrent().getId());
            FirebaseCrashlytics.getInstance().setCustomKey("PERIOD_START", String.valueOf(startDate.toDateTime()));
            FirebaseCrashlytics.getInstance().setCustomKey("PERIOD_END", String.valueOf(endDate.toDateTime()));
            FirebaseCrashlytics.getInstance().setCustomKey("CURRENT_DATETIME", DateTime.now().toString());
            FirebaseCrashlytics.getInstance().setCustomKey("RLP", String.valueOf(id));
            FirebaseCrashlytics.getInstance().setCustomKey("RLP start", String.valueOf(creationDatetime));
            FirebaseCrashlytics.getInstance().setCustomKey("RLP end", String.valueOf(endDatetime));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Bad billingPeriod"));

            endDate = startDate.copy();
            endDate.addMonths(1);
        }

        Timber.d("getBillingPeriod start %s, end: %s", startDate.toString(), endDate.toString());
        return new Interval(startDate, endDate);
    }

    /**
     * Both branches end in getCallLimitForConsumptionBall, so the carrier of that limit is
     * returned whenever the list has at least one entry. Null for a missing or empty list.
     */
    public Carrier getCallLimitCarrierDestinationForConsumptionBall() {
        if (hasTwoCallLimitsOrMore()) {
            BaseLimit myLimit = getCallLimitForConsumptionBall();
            if (myLimit != null) {
                return myLimit.getCarrierTo();
            }
        } else {
            List<BaseLimit> planLimitList = getCallLimits();
            if (planLimitList != null && planLimitList.size() == 1) {
                BaseLimit myLimit = getCallLimitForConsumptionBall();
                if (myLimit != null) {
                    return myLimit.getCarrierTo();
                }
            }
        }
        return null;
    }

    /**
     * From the list that getPlanLimitsForConsumptionBall(1) returns, takes the only element when
     * there is one, and otherwise the element at index 1, so with three limits the second is
     * chosen. Null with no active plan or no limits.
     */
    public BaseLimit getCallLimitForConsumptionBall() {
        if (getActivePlan() != null) {
            ArrayList<BaseLimit> groupCallLimit = getActivePlan().getPlanLimitsForConsumptionBall(1);
            if (groupCallLimit != null && !groupCallLimit.isEmpty()) {
                if (groupCallLimit.size() == 1) {
                    return groupCallLimit.get(0);
                } else {
                    return groupCallLimit.get(1);
                }
            }
        }
        return null;
    }

    /**
     * Returns the active plan's list as it is, which may be null or empty.
     */
    public List<BaseLimit> getCallLimits() {
        if (getActivePlan() != null) {
            return getActivePlan().getPlanLimitsForConsumptionBall(1);
        }
        return null;
    }

    public long getCreationDatetime() {
        return creationDatetime;
    }

    public CustomPlan getCustomPlan() {
        return idCustomPlan;
    }

    public int getDeleted() {
        return deleted;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public int getId() {
        return id;
    }

    /**
     * Same selection as getCallLimitForConsumptionBall, applied to the list for argument 3.
     */
    public BaseLimit getInternetDataLimitForConsumptionBall() {
        if (getActivePlan() != null) {
            ArrayList<BaseLimit> groupInternetLimit = getActivePlan().getPlanLimitsForConsumptionBall(3);
            if (groupInternetLimit != null && !groupInternetLimit.isEmpty()) {
                if (groupInternetLimit.size() == 1) {
                    return groupInternetLimit.get(0);
                } else {
                    return groupInternetLimit.get(1);
                }
            }
        }
        return null;
    }

    public Line getLine() {
        return line;
    }

    /**
     * getAllBillingPeriods is newest first, so its last entry is the oldest period. Null only when
     * that list is empty.
     */
    public Interval getOlderBillingPeriod() {
        Interval olderPeriod = null;

        List<Interval> periods = getAllBillingPeriods();
        if (periods != null && !periods.isEmpty()) {
            olderPeriod = periods.get(periods.size() - 1);
        }

        return olderPeriod;
    }

    public long getPermanence() {
        return permanence;
    }

    public Plan getPlan() {
        return plan;
    }


    public double getQuota() {
        return quota;
    }

    public RelationWeplanDeviceIdentity getRelationWeplanDevice() {
        return relationWeplanDevice;
    }

    /**
     * Null when getSmsLimitForConsumptionBall selects no limit.
     */
    public Carrier getSmsLimitCarrierDestinationForConsumptionBall() {
        BaseLimit myLimit = getSmsLimitForConsumptionBall();
        if (myLimit != null) {
            return myLimit.getCarrierTo();
        }
        return null;
    }

    /**
     * Same selection as getCallLimitForConsumptionBall, applied to the list for argument 2.
     */
    public BaseLimit getSmsLimitForConsumptionBall() {
        if (getActivePlan() != null) {
            ArrayList<BaseLimit> groupSMSLimit = getActivePlan().getPlanLimitsForConsumptionBall(2);
            if (groupSMSLimit != null && !groupSMSLimit.isEmpty()) {
                if (groupSMSLimit.size() == 1) {
                    return groupSMSLimit.get(0);
                } else {
                    return groupSMSLimit.get(1);
                }
            }
        }
        return null;
    }

    /**
     * True only for a list with more than one element.
     */
    public boolean hasTwoCallLimitsOrMore() {
        List<BaseLimit> planLimitList = getCallLimits();
        if (planLimitList != null && !planLimitList.isEmpty() && planLimitList.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * A relation with no end (0 or below) counts as active. Otherwise it is active when now lies
     * in [creation, end): Joda's isAfterNow checks the start, and isBeforeNow treats an end at or
     * before now as past.
     */
    public boolean isCurrentlyActive() {
        boolean isActive = true;
        if (this.endDatetime > 0) {
            Interval relationLinePlanValidity = new Interval(creationDatetime, endDatetime);
            isActive = !relationLinePlanValidity.isAfterNow() && !relationLinePlanValidity.isBeforeNow();
        }

        Timber.d("Relation Line plan %s is Currently active? %s", id, isActive);
        return isActive;
    }

    /**
     * True only for a relation that has ended and whose end is earlier than now minus the given
     * months. An open relation (end 0) is never old.
     */
    public boolean isOlderThanMonths(int months) {
        MutableDateTime monthsFromNow = MutableDateTime.now();
        monthsFromNow.addMonths(-months);
        return (getEndDatetime() < monthsFromNow.getMillis() && getEndDatetime() != 0);
    }

    /**
     * The column stores 1 for upgraded, and any other value reads as false.
     */
    public boolean isUpgraded() {
        return isUpgraded == 1;
    }

    /**
     * Reloads every column from the row with this id, but only when the device relation is null,
     * which is taken as the sign that the object holds just its id.
     */
    public void refresh() {
        if (relationWeplanDevice == null) {
            getDao().refresh(RelationLinePlan.this);
        }
    }

    /**
     * Same idea as refresh, keyed on creation time: a row written by build has a creation time
     * above 0.
     */
    public void refreshIfNecessary() {
        if (creationDatetime == 0) {
            refresh();
        }
    }

    /**
     * Guarda la relación
     * Si hay una relación activa distinta, la finaliza
     */
    public void save() {
        RelationLinePlan currentRelation = getCurrent();

        // When the open relation equals this one (see equals), nothing is written, so saving an
        // unchanged relation keeps the existing row and its dates. Otherwise the open relation is
        // closed at this relation's creation time before this one is stored.
        if (currentRelation != null && !currentRelation.equals(this)) {
            // Hay una relación activa y es diferente, finalizamos esta y creamos uno nueva
            currentRelation.finish(getCreationDatetime());
            getDao().createOrUpdate(this);
        } else if (currentRelation == null) {
            // No hay relacion activa, guardar esta.
            getDao().createOrUpdate(this);
        }

        // The account repository cache is invalidated in every case, including when nothing was
        // written.
        new AccountRepositoryFactory().createSdkAccountRepository().invalidateCache();
    }

    /**
     * Save only historic data without creating a new relation if the old one has the same data
     */
    public void saveHistoric() {
        // isCurrentlyActive is true for an end of 0, and for an end not yet reached when creation
        // is in the past. In both cases the end is cleared to 0 so that getCurrent treats this row
        // as open. Unlike save, this does not close any other open relation.
        if (isCurrentlyActive()) {
            endDatetime = 0;
        }

        getDao().createOrUpdate(this);

        new AccountRepositoryFactory().createSdkAccountRepository().invalidateCache();
    }

    /**
     * The copy keeps this object's id, so createOrUpdate rewrites the same row with the new line.
     * The returned object has the new line, while this instance keeps its old one.
     */
    public RelationLinePlan updateLine(Line line) {
        Builder builder = new Builder(this);
        builder.setLine(line);
        RelationLinePlan lineRelation = builder.build();
        getDao().createOrUpdate(lineRelation);
        return lineRelation;
    }

    /**
     * Takes every value from a Builder. build validates them before calling this.
     */
    public RelationLinePlan(Builder builder) {

        this.id = builder.id;
        this.plan = builder.plan;
        this.idCustomPlan = builder.customPlan;
        this.line = builder.line;
        this.relationWeplanDevice = builder.relationWeplanDevice;
        this.quota = builder.quota;
        this.permanence = builder.permanence;
        this.billingDay = builder.billingDay;
        this.creationDatetime = builder.creationDatetime;
        this.endDatetime = builder.endDatetime;
        this.deleted = builder.deleted;
        this.isUpgraded = builder.isUpgraded;
    }

    /**
     * Creates a relation either fresh from a plan or custom plan, taking the current device
     * identity and the current time, or as a copy of an existing relation. billingDay starts at 0,
     * so a fresh builder needs setBillingDay before build.
     */
    public static class Builder {

        private int id;
        private Plan plan = null;
        private CustomPlan customPlan = null;
        private Line line;

        private RelationWeplanDeviceIdentity relationWeplanDevice;

        private double quota;
        private long permanence;
        private int billingDay;
        private long creationDatetime;
        private long endDatetime;

        private int deleted = 0;

        /**
         * New relations are marked upgraded unless setIsUpgraded changes it. Copies take the
         * source's flag.
         */
        private int isUpgraded = 1;

        /**
         * Uses the current device identity, falls back to the most recent one, and throws
         * NullPointerException when neither exists.
         */
        public Builder(@NonNull Plan plan) {
            this.plan = plan;

            this.relationWeplanDevice = RelationWeplanDeviceIdentity.getCurrent();
            if (relationWeplanDevice == null) {
                relationWeplanDevice = RelationWeplanDeviceIdentity.getMostRecentRelation();
            }
            if (relationWeplanDevice == null) {
                throw new NullPointerException("Relation Weplan Device Identity is not defined! Dragons!");
            }

            this.creationDatetime = DateTime.now().getMillis();
        }

        /**
         * Copies everything including the id, so saving the result updates the source's row unless
         * setId or the id-taking constructor sets another id.
         */
        public Builder(RelationLinePlan copy) {

            if (copy == null) {
                throw new IllegalArgumentException("Need a RelationLinePlan for copy");
            }

            this.plan = copy.plan;
            this.customPlan = copy.getCustomPlan();
            this.relationWeplanDevice = copy.getRelationWeplanDevice();

            initializeCopy(copy);
        }

        /**
         * Copies the source but swaps in the given catalog plan and clears any custom plan,
         * keeping the source's id and dates.
         */
        public Builder(RelationLinePlan copy, Plan newPlan) {

            if (copy == null) {
                throw new IllegalArgumentException("Need a RelationLinePlan for copy");
            }

            if (newPlan == null) {
                throw new IllegalArgumentException("Need a new plan to assign");
            }

            this.plan = newPlan;
            this.customPlan = null;
            this.relationWeplanDevice = copy.getRelationWeplanDevice();

            initializeCopy(copy);
        }

        /**
         * Same as the Plan constructor, but the relation points to a custom plan.
         */
        public Builder(@NonNull CustomPlan customPlan) {
            this.customPlan = customPlan;

            this.relationWeplanDevice = RelationWeplanDeviceIdentity.getCurrent();
            if (relationWeplanDevice == null) {
                relationWeplanDevice = RelationWeplanDeviceIdentity.getMostRecentRelation();
            }
            if (relationWeplanDevice == null) {
                throw new NullPointerException("Relation Weplan Device Identity is not defined! Dragons!");
            }

            this.creationDatetime = DateTime.now().getMillis();
        }

        /**
         * Copies the source but swaps in the given custom plan and clears any catalog plan,
         * keeping the source's id and dates.
         */
        public Builder(RelationLinePlan copy, CustomPlan newCustomPlan) {

            if (copy == null) {
                throw new IllegalArgumentException("Need a RelationLinePlan for copy");
            }

            if (newCustomPlan == null) {
                throw new IllegalArgumentException("Need a new plan to assign");
            }

            this.plan = null;
            this.customPlan = newCustomPlan;
            this.relationWeplanDevice = copy.getRelationWeplanDevice();

            initializeCopy(copy);
        }

        /**
         * Ids of 0 or below are rejected here, while setId accepts any value.
         */
        public Builder(RelationLinePlan copy, int newId) {
            this(copy);

            if (newId <= 0) {
                throw new IllegalArgumentException("Id can not be less than 0");
            }

            this.id = newId;
        }

        /**
         * Shared by the copy constructors. deleted is not copied and stays 0.
         */
        private void initializeCopy(RelationLinePlan copy) {
            this.id = copy.getId();
            this.line = copy.getLine();
            this.quota = copy.getQuota();
            this.permanence = copy.getPermanence();
            this.billingDay = copy.getBillingDay();
            this.creationDatetime = copy.creationDatetime;
            this.endDatetime = copy.endDatetime;
            this.isUpgraded = copy.isUpgraded;
        }

        public Builder setBillingDay(int billingDay) {
            this.billingDay = billingDay;
            return this;
        }

        public Builder setCreationDatetime(long creationDatetime) {
            this.creationDatetime = creationDatetime;

            return this;
        }

        public Builder setCustomPlan(CustomPlan customPlan) {
            this.customPlan = customPlan;

            return this;
        }

        /**
         * Looks the custom plan up by id and casts whatever byId returns to CustomPlan.
         */
        public Builder setCustomPlanById(int idCustomPlan) {
            this.customPlan = (CustomPlan) CustomPlan.doQuery().byId(idCustomPlan);

            return this;
        }

        public Builder setDeleted(int deleted) {
            this.deleted = deleted;
            return this;
        }

        public Builder setEndDatetime(long endDatetime) {
            this.endDatetime = endDatetime;
            return this;
        }

        /**
         * Uses wall-clock epoch milliseconds, the same unit as creationDatetime.
         */
        public Builder setEndDatetimeCurrentTime() {
            this.endDatetime = System.currentTimeMillis();
            return this;
        }

        public Builder setId(int idToSet) {
            this.id = idToSet;

            return this;
        }

        public Builder setIsUpgraded(int isUpgraded) {
            this.isUpgraded = isUpgraded;

            return this;
        }

        public Builder setLine(Line line) {
            this.line = line;

            return this;
        }

        public Builder setPermanence(long permanence) {
            this.permanence = permanence;

            return this;
        }

        public Builder setQuota(double quota) {
            this.quota = quota;

            return this;
        }

        public Builder setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity relationWeplanDevice) {
            this.relationWeplanDevice = relationWeplanDevice;

            return this;
        }

        /**
         * Checks run in this order: creation time above 0, quota not negative, billing day from 1
         * to 31, then exactly one of plan and custom plan. An unknown plan of either kind forces
         * the quota to 0 after the quota check. A fresh builder with billingDay left at 0 throws
         * IllegalArgumentException.
         */
        public RelationLinePlan build() {
            if (this.creationDatetime <= 0) {
                throw new IllegalArgumentException("CreationDate must be contain a value higher than 0");
            }

            if (this.quota < 0) {
                throw new IllegalArgumentException("quota must be 0 or greater");
            }

            if (this.billingDay <= 0 || this.billingDay > 31) {
                throw new IllegalArgumentException("billing day must be between 1 and 31, input" + this.billingDay + " is not valid");
            }

            if (this.plan != null && this.plan.isUnknownPlan()) {
                this.quota = 0;
            }

            if (this.customPlan != null && this.customPlan.isUnknownPlan()) {
                this.quota = 0;
            }

            if (this.customPlan == null && this.plan == null) {
                throw new IllegalArgumentException("CustomPlan and Plan are null, Relation must have one defined");
            }

            if (this.customPlan != null && this.plan != null) {
                throw new IllegalArgumentException("CustomPlan and Plan are defined, Relation must have one defined");
            }

            return new RelationLinePlan(this);
        }
    }

    /**
     * Column names used by the ORMLite annotations and by the raw SQL in getAllGroupedByDate.
     */
    public static class Field {
        public static final String ID_LINE = "id_line";
        public static final String BILLING_DAY = "billing_day";
        public static final String PERMANENCE = "permanence";
        public static final String QUOTA = "quota";
        public static final String CREATION_DATETIME = "creation_datetime";
        public static final String ID_PLAN = "id_plan";
        public static final String END_DATETIME = "end_datetime";
        public static final String ID_CUSTOM_PLAN = "id_custom_plan";
        public static final String ID_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device";

        public static final String CARRIER = "carrier";

        // Si es 1 o no el plan al que se hizo el upgrade
        public static final String IS_UPGRADED = "is_upgraded";
    }
}

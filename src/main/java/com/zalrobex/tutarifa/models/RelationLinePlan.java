/*
 * Maps the relation_line_plan table, where each row links a Plan, a Line and a device relation
 * with a billing day, start and end times, a quota and a permanence. Instances save, refresh and
 * delete themselves through the shared DAO, and static finders look rows up by id, by line, by
 * plan or as the current one. getCurrent treats a row with no end time as the one in use, and
 * getCurrentBillingPeriod builds the present billing interval from that row's billing day.
 */
package com.zalrobex.tutarifa.models;

import android.provider.BaseColumns;

import com.crashlytics.android.Crashlytics;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

@DatabaseTable(tableName = "relation_line_plan")
public class RelationLinePlan {

    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_ID_LINE = "id_line";
    public static final String FIELD_CREATION_DATETIME = "creation_datetime";
    public static final String FIELD_END_DATETIME = "end_datetime";
    public static final String FIELD_BILLING_DAY = "billing_day";
    public static final String FIELD_QUOTA = "quota";
    public static final String FIELD_PERMANENCE = "permanence";
    public static final String FIELD_ID_CUSTOM_PLAN = "id_custom_plan";
    public static final String FIELD_ID_RELATION_WEPLAN_DEVICE = "id_relation_weplan_device";
    public static final String STRING_EMPTY = "";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = BaseColumns._ID)
    private int id;

    @DatabaseField(columnName = FIELD_ID_CUSTOM_PLAN)
    private int idCustomPlan;

    /**
     * Foreign columns store only the referenced row's id; an object read from the DAO holds Plan,
     * Line and device objects with just that id filled in.
     */
    @DatabaseField(foreign=true, canBeNull = false, columnName = FIELD_ID_PLAN)
    private Plan plan;

    @DatabaseField(foreign = true, canBeNull = false,columnName = FIELD_ID_LINE)
    private Line line;

    @DatabaseField(foreign = true, canBeNull = false, columnName = FIELD_ID_RELATION_WEPLAN_DEVICE)
    private RelationWeplanDeviceIdentity relationWeplanDevice;

    /**
     * The default of 1 applies to new instances only; getCurrentBillingPeriod clamps any stored
     * value to the days of the current month.
     */
    @DatabaseField(columnName = FIELD_BILLING_DAY)
    private int billingDay = 1;

    @DatabaseField(columnName = FIELD_CREATION_DATETIME)
    private long creationDatetime;

    @DatabaseField(columnName = FIELD_END_DATETIME)
    private long endDatetime;

    @DatabaseField(columnName = FIELD_QUOTA)
    private double quota;

    @DatabaseField(columnName = FIELD_PERMANENCE)
    private long permanence;

    /**
     * Has no DatabaseField annotation, so this flag lives in memory only and is never read from or
     * written to the table.
     */
    private int deleted;

    public int getDeleted() {
        return deleted;
    }
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCustomPlan() {
        return idCustomPlan;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public long getPermanence() {
        return permanence;
    }

    public void setPermanence(long permanence) {
        this.permanence = permanence;
    }

    public void setIdCustomPlan(int idCustomPlan) {
        this.idCustomPlan = idCustomPlan;
    }

    public RelationWeplanDeviceIdentity getRelationWeplanDevice() {
        return relationWeplanDevice;
    }

    public void setRelationWeplanDevice(RelationWeplanDeviceIdentity relationWeplanDevice) {
        this.relationWeplanDevice = relationWeplanDevice;
    }

    public int getBillingDay() {
        return billingDay;
    }

    public void setBillingDay(int billingDay) {
        this.billingDay = billingDay;
    }

    public long getCreationDatetime() {
        return creationDatetime;
    }

    public void setCreationDatetime(long creationDatetime) {
        this.creationDatetime = creationDatetime;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public static RuntimeExceptionDao<RelationLinePlan, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationLinePlan.class);
    }

    public void refresh() {
        RelationLinePlan.getDao().refresh(this);
    }

    /**
     * createOrUpdate inserts when no row with this id exists and updates that row otherwise.
     */
    public void save() {
        RelationLinePlan.getDao().createOrUpdate(this);
    }

    public void delete() {
        RelationLinePlan.getDao().delete(this);
    }

    public static RelationLinePlan getById(int id) {
        return RelationLinePlan.getDao().queryForId(id);
    }

    /**
     * Orders by billing_day descending, so "most recent" here means the row with the highest
     * billing day for the line, not the latest creation time. Returns null when nothing matches or
     * the query throws SQLException.
     */
    public static RelationLinePlan getMosRecentRelationByLine(Line line) {
        RelationLinePlan relationLinePlan = null;
        try {
            List<RelationLinePlan> list = RelationLinePlan.getDao()
                    .queryBuilder()
                    .orderBy("billing_day", false)
                    .where()
                    .eq(RelationLinePlan.FIELD_ID_LINE, line.getId())
                    .query();

            if (list != null && list.size() > 0) {
                relationLinePlan = list.get(0);
            }
        } catch (SQLException ex) {
            Timber.e(ex, "SQL Exception on getMosRecentRelationByLine RelationLinePlan");
        }
        return relationLinePlan;
    }

    /**
     * Same lookup as getMosRecentRelationByLine, filtered on the plan id instead of the line id.
     */
    public static RelationLinePlan getMostRecentRelationByPlan(Plan plan) {
        RelationLinePlan relationLinePlan = null;

        try {
            List<RelationLinePlan> list = RelationLinePlan.getDao()
                    .queryBuilder()
                    .orderBy("billing_day", false)
                    .where()
                    .eq(RelationLinePlan.FIELD_ID_PLAN, plan.getId())
                    .query();

            if (list != null && list.size() > 0) {
                relationLinePlan = list.get(0);
            }
        } catch (SQLException ex) {
            Timber.e(ex, "SQL Exception on getMostRecentRelationByPlan RelationLinePlan");
        }

        return relationLinePlan;
    }

    public static RelationLinePlan getCurrent() {
        RelationLinePlan current = null;

        try {
            Where<RelationLinePlan, ?> where = RelationLinePlan.getDao().queryBuilder().where();
            // Obtain the current RelationLinePlan in use
            where.isNull(FIELD_END_DATETIME);
            where.or();
            where.eq(FIELD_END_DATETIME, 0);

            // The clauses combine as end_datetime IS NULL OR end_datetime = 0, so an open row may
            // store either; with several open rows the first one returned wins, as no order is
            // set.
            List<RelationLinePlan> relationLinePlans = where.query();

            if (relationLinePlans != null){
                if (relationLinePlans.size() > 0) {
                    current = relationLinePlans.get(0);
                }
            }
        } catch (SQLException ex) {
            Timber.e(ex, "SQL Exception on getCurrent() RelationLinePlan");
        } catch (IllegalStateException ex){
            Timber.e(ex, "IllegalStateException on getCurrent() RelationLinePlan");
            Crashlytics.logException(ex);
        }
        return current;
    }

    /**
     * Returns the billing period in use as an {@link org.joda.time.Interval}
     *
     * @return the interval
     */
    public static Interval getCurrentBillingPeriod() {
        // mdt starts at the present moment; its day is moved to the billing day at midnight and it
        // becomes the end bound, while start is a copy that moves back a month when today is
        // before that day.
        MutableDateTime mdt = new MutableDateTime();
        int bd = 1;
        RelationLinePlan current = getCurrent();
        if (current != null) {
            current.refresh();
            bd = current.getBillingDay();
        }
        // Clamps to this month's length and to at least 1; for example billing day 31 in a 30-day
        // month becomes 30, and 0 becomes 1.
        if (bd > mdt.dayOfMonth().getMaximumValue()) {
            bd = mdt.dayOfMonth().getMaximumValue();
        } else if (bd <= 0) {
            bd = 1;
        }

        mdt.setDayOfMonth(bd);
        mdt.setMillisOfDay(0);

        DateTime now = DateTime.now();
        MutableDateTime start = mdt.copy();
        // With billing day 15: on the 20th the period runs from the 15th of this month to the 14th
        // of next month at 23:59:59.999, and on the 10th from the 15th of last month to the 14th
        // of this month. Joda's addMonths keeps the day inside shorter months.
        if (now.getDayOfMonth() >= bd) {
            mdt.addMonths(1);
        } else {
            start.addMonths(-1);
        }
        // Subtracting one millisecond makes the end the last instant before the next period
        // starts.
        mdt.addMillis(-1);

        Interval bp = new Interval(start, mdt);
        return bp;
    }

    public class Json {
        public static final String ID_RELATION_LINE_PLAN = "irlp";
        public static final String BILLING_DAY = "bd";
        public static final String QUOTA = "q";
        public static final String PERMANENCE = "pe";
        public static final String CREATION_DATETIME = "cd";
    }
}

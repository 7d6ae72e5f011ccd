/*
 * Stores user alerts in the alert table through ORMLite. Each alert is tied to a Limit and a Plan
 * and carries a type code, a unit code, a threshold quantity, a notified flag and an active
 * status. Static finders search by type, by active type, or by any mix of type, limit and plan;
 * they return the first match or a list, and null when nothing matches. insertAlertsNecesaries
 * builds raw INSERT statements for the fixed alert types that are not stored yet, while
 * createAlertLimit saves limit alerts directly through the DAO. The permanence helpers switch the
 * permanence alert on or off, and switching it on also schedules its alarm.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Alert model, can notify from diferents types (data consumption, call consumption, ...)
 */
@DatabaseTable(tableName = "alert")
public class Alert extends WeplanModel {

    /**
     * Values for the type column. Codes 1–8 and 13–15 make up the fixed set returned by
     * getAlertsFixedByTipe; 9–12, 16 and 17 are not in that set.
     */
    public static final int TYPE_BILLING_PERIOD = 1;
    public static final int TYPE_CALL_QUANTITY = 2;
    public static final int TYPE_CALL_MINUTES = 3;
    public static final int TYPE_CALL_CONSUMPTION = 4;
    public static final int TYPE_SMS_QUANTITY = 5;
    public static final int TYPE_SMS_CONSUMPTION = 6;
    public static final int TYPE_DATA_MB = 7;
    public static final int TYPE_DATA_CONSUMPTION = 8;
    public static final int TYPE_CALL_LIMIT_QUANTITY = 9;
    public static final int TYPE_CALL_LIMIT_MINUTES = 10;
    public static final int TYPE_SMS_LIMIT_QUANTITY = 11;
    public static final int TYPE_DATA_LIMIT_MB = 12;
    public static final int TYPE_PERMANENCE = 13;
    public static final int TYPE_TOTAL_CONSUMPTION = 14;
    public static final int TYPE_CALL_END = 15;
    public static final int TYPE_CALL_LIMIT_DESTINATIONS = 16;
    public static final int TYPE_SHARED_UNITS = 17;

    /**
     * Values for the unit column; getUnitIdByText turns unit text into one of these codes.
     */
    public static final int NOT_APPLICABLE = 1;
    public static final int UNIT_CALLS = 2;
    public static final int UNIT_MINUTES = 3;
    public static final int UNIT_CURRENCY = 4;
    public static final int UNIT_SMS = 5;
    public static final int UNIT_MB = 6;
    public static final int UNIT_DAYS = 7;
    public static final int UNIT_PERCENTAGE = 8;
    public static final int UNIT_DESTINATIONS = 9;

    public static final int NOTIFIED = 1;    //Already notified
    public static final int NOT_NOTIFIED = 0;    //Not notified yet

    /**
     * Values for the status column; getListAlertActive keeps only rows whose status is ACTIVE.
     */
    public static final int ACTIVE = 1;
    public static final int NOT_ACTIVE = 0;

    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_UNIT = "unit";
    public static final String FIELD_LIMIT = "id_limit";
    public static final String FIELD_PLAN = "id_plan";
    public static final String FIELD_QUANTITY = "quantity";
    public static final String FIELD_NOTIFIED = "notified";
    public static final String FIELD_CURRENT_VALUE = "current_value";
    public static final String FIELD_STATUS = "status";  //notifications are active ?


    //region variables
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * With foreign = true the row stores only the Limit's id in id_limit, so a loaded Alert's
     * Limit holds just that id unless it is refreshed.
     */
    @DatabaseField(columnName = FIELD_LIMIT, canBeNull = false, foreign = true)
    private Limit limit;

    @DatabaseField(columnName = FIELD_PLAN, canBeNull = false, foreign = true)
    private Plan plan;

    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;
    @DatabaseField(columnName = FIELD_UNIT)
    private int unit;
    @DatabaseField(columnName = FIELD_QUANTITY)
    private long quantity;
    @DatabaseField(columnName = FIELD_NOTIFIED)
    private int notified;
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;
    //endregion

    //region get alert
    /**
     * Obtain the alert for a type
     *
     * @param type Alert type
     * @return Alert
     */
    public static Alert getAlert(int type) {
        // Starts as an empty list, so when the query throws, execution still reaches the isEmpty
        // check and returns null instead of passing the exception on.
        List<Alert> alerts = Collections.emptyList();

        try {
            RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();
            Where<Alert, ?> w = dao.queryBuilder().where();
            w.eq(FIELD_TYPE, type);

            alerts = w.query();
        } catch (Exception e) {
            Timber.e("error alert -> " + e);
        }

        // Several rows can share a type, and no order is set on the query, so which of them comes
        // first is not defined here.
        return (!alerts.isEmpty()) ? alerts.get(0) : null;
    }

    /**
     * Obtain the alert actived for a type
     *
     * @param type Alert type
     * @return Alert
     */
    public static List<Alert> getListAlertActive(int type) {
        List<Alert> alerts = Collections.emptyList();

        try {
            RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();
            Where<Alert, ?> w = dao.queryBuilder().where();
            w.eq(FIELD_TYPE, type);
            // Joins the two conditions, so a row must match both the type and ACTIVE status.
            w.and();
            w.eq(FIELD_STATUS, ACTIVE);

            alerts = w.query();
        } catch (Exception e) {
            Timber.e("error alert -> " + e);
        }

        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null before iterating.
        return (!alerts.isEmpty()) ? alerts : null;
    }

    /**
     * Obtain the alert for a type
     *
     * @param type Alert type
     * @return Alert
     */
    public static List<Alert> getListAlert(int type) {
        List<Alert> alerts = Collections.emptyList();

        try {
            RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();
            Where<Alert, ?> w = dao.queryBuilder().where();
            w.eq(FIELD_TYPE, type);

            alerts = w.query();
        } catch (Exception e) {
            Timber.e("error alert -> " + e);
        }

        // Same contract as getListAlertActive but ignores status: null when no alert has this
        // type.
        return (!alerts.isEmpty()) ? alerts : null;
    }

    /**
     * Deletes the given rows, matching each one by its id, in a single DAO call.
     */
    public static void delete(List<Alert> alerts) {
        getDao().delete(alerts);
    }

    /**
     * Obtain the alert limit for a type
     *
     * @param type Alert type
     * @return Alert
     */
    public static Alert getAlertLimit(int type, int idLimit, int idPlan) {
        List<Alert> alerts = Collections.emptyList();

        try {
            RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();
            Where<Alert, ?> w = dao.queryBuilder().where();

            // A filter is added only when its argument is positive, so 0 or a negative value means
            // "any" for that field.
            int clauses = 0;

            if (type > 0) {
                w.eq(FIELD_TYPE, type);
                clauses++;
            }

            if (idLimit > 0) {
                w.eq(FIELD_LIMIT, idLimit);
                clauses++;
            }

            if (idPlan > 0) {
                w.eq(FIELD_PLAN, idPlan);
                clauses++;
            }

            if (clauses > 1) {
                // and(clauses) joins the last n conditions; with a single condition there is
                // nothing to join.
                w.and(clauses);
            }

            // For example, (0, 5, 0) filters only on id_limit = 5, while (0, 0, 0) reads every
            // alert and returns the first one.
            alerts = (clauses > 0) ? w.query() : dao.queryForAll();
        } catch (Exception e) {
            Timber.e("error alert -> " + e);
        }

        return (!alerts.isEmpty()) ? alerts.get(0) : null;
    }

    //endregion

    //region Permanenece Alert
    public static void activePermanence(Context context) {
        // The alarm is scheduled even when no permanence row exists; when the row does exist it is
        // reset to active, not yet notified, with the default quantity from resources.
        AlarmsVarious.createAlarmPermanence(context);
        Alert alert = Alert.getAlert(Alert.TYPE_PERMANENCE);
        if (alert != null) {
            alert.setStatus(Alert.ACTIVE);
            alert.setNotified(Alert.NOT_NOTIFIED);
            alert.setQuantity(context.getResources().getInteger(R.integer.alert_permanence_default_value));
            alert.save();
        }
    }

    public static void desactivePermanence() {
        // Only the status changes here; the quantity and the notified flag keep their last values.
        Alert alert = Alert.getAlert(Alert.TYPE_PERMANENCE);
        if (alert != null) {
            alert.setStatus(Alert.NOT_ACTIVE);
            alert.save();
        }
    }

    //endregion

    public static RuntimeExceptionDao<Alert, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Alert.class);
    }

    //region Get/Set
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Limit getLimit() {
        return limit;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public int getNotified() {
        return notified;
    }

    public void setNotified(int notified) {
        this.notified = notified;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static String getFieldDescription() {
        return FIELD_DESCRIPTION;
    }

    public static String getFieldType() {
        return FIELD_TYPE;
    }

    public static String getFieldUnit() {
        return FIELD_UNIT;
    }

    public static String getFieldLimit() {
        return FIELD_LIMIT;
    }

    public static String getFieldPlan() {
        return FIELD_PLAN;
    }

    public static String getFieldQuantity() {
        return FIELD_QUANTITY;
    }

    public static String getFieldCurrentValue() {
        return FIELD_CURRENT_VALUE;
    }

    public static String getFieldStatus() {
        return FIELD_STATUS;
    }
    //endregion

    public static int getUnitIdByText(String unitDescription) {
        // Returns 0, which matches no unit code, for unrecognised text. Matching ignores case,
        // e.g. "mb" gives UNIT_MB (6). A null argument throws because equalsIgnoreCase is called
        // on it.
        int result = 0;

        if (unitDescription.equalsIgnoreCase("NA")) {
            result = NOT_APPLICABLE;
        } else if (unitDescription.equalsIgnoreCase("llamadas")) {
            result = UNIT_CALLS;
        } else if (unitDescription.equalsIgnoreCase("min")) {
            result = UNIT_MINUTES;
        } else if (unitDescription.equalsIgnoreCase("€")) {
            result = UNIT_CURRENCY;
        } else if (unitDescription.equalsIgnoreCase("SMS")) {
            result = UNIT_SMS;
        } else if (unitDescription.equalsIgnoreCase("MB")) {
            result = UNIT_MB;
        } else if (unitDescription.equalsIgnoreCase("días")) {
            result = UNIT_DAYS;
        } else if (unitDescription.equalsIgnoreCase("MB")) {
            result = UNIT_MB;
        } else if (unitDescription.equalsIgnoreCase("%")) {
            result = UNIT_PERCENTAGE;
        } else if (unitDescription.equalsIgnoreCase("destinos")) {
            result = UNIT_DESTINATIONS;
        }

        return result;
    }

    public static void saveBatch(final List<Alert> array) {
        final RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();

        // Runs every upsert inside one callBatchTasks call instead of saving rows one at a time.
        dao.callBatchTasks(new Callable<Void>() {

            public Void call() throws Exception {
                for (Alert obj : array) {
                    dao.createOrUpdate(obj);
                }
                return null;
            }
        });
    }

    public void save() {
        // createOrUpdate inserts when no row has this id yet, and otherwise overwrites the stored
        // row.
        Alert.getDao().createOrUpdate(this);
    }

    public static Alert createAlertLimit(int type, Limit limit, Plan plan) {
        // Stored at once with create, so the id is generated here; description stays null and unit
        // stays 0 because neither is set.
        Alert alert = new Alert();
        alert.setType(type);
        alert.setNotified(NOT_NOTIFIED);
        // Reads the default threshold through the application instance, so no Context has to be
        // passed in.
        alert.setQuantity(AppWePlan.getInstance().getBaseContext().getResources()
                .getInteger(R.integer.alert_limit_default_value));
        alert.setLimit(limit);
        alert.setPlan(plan);
        alert.setStatus(ACTIVE);
        Alert.getDao().create(alert);
        return alert;
    }

    /**
     * The order of this list sets the order of the statements that insertAlertsNecesaries returns.
     */
    public static ArrayList<Integer> getAlertsFixedByTipe() {
        ArrayList<Integer> alerts = new ArrayList<Integer>();
        alerts.add(TYPE_BILLING_PERIOD);
        alerts.add(TYPE_CALL_QUANTITY);
        alerts.add(TYPE_CALL_MINUTES);
        alerts.add(TYPE_CALL_CONSUMPTION);
        alerts.add(TYPE_SMS_QUANTITY);
        alerts.add(TYPE_SMS_CONSUMPTION);
        alerts.add(TYPE_DATA_MB);
        alerts.add(TYPE_DATA_CONSUMPTION);
        alerts.add(TYPE_PERMANENCE);
        alerts.add(TYPE_TOTAL_CONSUMPTION);
        alerts.add(TYPE_CALL_END);
        return alerts;
    }

    public static ArrayList<String> insertAlertsNecesaries() {
        ArrayList<Integer> alerts = getAlertsFixedByTipe();

        ArrayList<String> array = new ArrayList<String>();
        if (alerts != null) {
            for (Integer typeAlert : alerts) {
                // Checks only whether a row of this type exists, so any stored alert of the type,
                // whatever its limit or plan, blocks the insert.
                Alert alert = getAlert(typeAlert);
                if (alert == null) {
                    // The table name is the class name in lower case, "alert", the same name
                    // @DatabaseTable gives. The column order here must match the value order in
                    // getInsertValues. The statements are only returned, not run.
                    String inserStatement = "INSERT INTO " + Alert.class.getSimpleName().toLowerCase() + " (" + FIELD_DESCRIPTION + ", " + FIELD_TYPE + ", " + FIELD_UNIT + ", " + FIELD_LIMIT + ", " + FIELD_PLAN + ", " + FIELD_QUANTITY + ", " + FIELD_NOTIFIED + ", " + FIELD_STATUS + ") ";
                    inserStatement += getInsertValues(typeAlert);
                    array.add(inserStatement);
                }
            }
        }

        return array;
    }

    /**
     * Each VALUES list fills description, type, unit, id_limit, id_plan, quantity, notified and
     * status in that order, with empty strings for the description and both foreign ids.
     * Permanence gets quantity 60 and status 1, call end gets status 1, and the other types start
     * at 0. A type outside the fixed set gives an empty string.
     */
    private static String getInsertValues(Integer typeAlert) {
        String value = "";

        switch (typeAlert) {
            case TYPE_BILLING_PERIOD:
                value = "VALUES ('', '" + Alert.TYPE_BILLING_PERIOD + "', '" + Alert.NOT_APPLICABLE + "', '', '', '0', '0', '0');";
                break;
            case TYPE_CALL_QUANTITY:
                value = "VALUES ('', '" + Alert.TYPE_CALL_QUANTITY + "', '" + Alert.UNIT_CALLS + "', '', '', '0', '0', '0');";
                break;
            case TYPE_CALL_MINUTES:
                value = "VALUES ('', '" + Alert.TYPE_CALL_MINUTES + "', '" + Alert.UNIT_MINUTES + "', '', '', '0', '0', '0');";
                break;
            case TYPE_CALL_CONSUMPTION:
                value = "VALUES ('', '" + Alert.TYPE_CALL_CONSUMPTION + "', '" + Alert.UNIT_CURRENCY + "', '', '', '0', '0', '0');";
                break;
            case TYPE_SMS_QUANTITY:
                value = "VALUES ('', '" + Alert.TYPE_SMS_QUANTITY + "', '" + Alert.UNIT_SMS + "', '', '', '0', '0', '0');";
                break;
            case TYPE_SMS_CONSUMPTION:
                value = "VALUES ('', '" + Alert.TYPE_SMS_CONSUMPTION + "', '" + Alert.UNIT_CURRENCY + "', '', '', '0', '0', '0');";
                break;
            case TYPE_DATA_MB:
                value = "VALUES ('', '" + Alert.TYPE_DATA_MB + "', '" + Alert.UNIT_MB + "', '', '', '0', '0', '0');";
                break;
            case TYPE_DATA_CONSUMPTION:
                value = "VALUES ('', '" + Alert.TYPE_DATA_CONSUMPTION + "', '" + Alert.UNIT_CURRENCY + "', '', '', '0', '0', '0');";
                break;
            case TYPE_PERMANENCE:
                value = "VALUES ('', '" + Alert.TYPE_PERMANENCE + "', '" + Alert.UNIT_DAYS + "', '', '', '60', '0', '1');";
                break;
            case TYPE_TOTAL_CONSUMPTION:
                value = "VALUES ('', '" + Alert.TYPE_TOTAL_CONSUMPTION + "', '" + Alert.UNIT_CURRENCY + "', '', '', '0', '0', '0');";
                break;
            case TYPE_CALL_END:
                value = "VALUES ('', '" + Alert.TYPE_CALL_END + "', '" + Alert.NOT_APPLICABLE + "', '', '', '0', '0', '1');";
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * Holds values set through chained calls, each returning the same builder. Its quantity is an
     * int, while Alert stores quantity as a long.
     */
    public static class Builder {

        private int id;

        private String description;

        private int type;

        private int unit;

        private Limit limit;

        private Plan plan;

        private int quantity;

        private int currentValue;

        private int status;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder unit(int unit) {
            this.unit = unit;
            return this;
        }

        public Builder limit(Limit limit) {
            this.limit = limit;
            return this;
        }

        public Builder plan(Plan plan) {
            this.plan = plan;
            return this;
        }

        public Builder quantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public Builder currentValue(int currentValue) {
            this.currentValue = currentValue;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }
    }
}

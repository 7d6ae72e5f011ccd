/*
 * Maps user alerts to the ORMLite table "alert", each tied to a plan and a limit through non-null
 * foreign keys, and holds the integer codes for alert types, units, status and notified state.
 * Static helpers look alerts up by type, or by any mix of type, limit id and plan id, returning
 * the first match or null, and logging query failures instead of throwing. insertAlertsNecesaries
 * checks each fixed type and builds raw INSERT statements for the ones that have no row yet; it
 * only returns the SQL, so the caller must run it. The Builder copies or assembles an alert and
 * checks type, unit, quantity and status before constructing it.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

@DatabaseTable(tableName = "alert")
public class Alert {

    // ALERTS IDS
    public static final int NOT_APPLICABLE = 1;
    /**
     * Alert type codes stored in the "type" column and used as query keys by getAlert,
     * getAlertLimit and getAlertList.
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
    public static final int TYPE_PREPAID = 18;
    // Fields names
    public static final String FIELD_DESCRIPTION = "description";
    /**
     * Column names shared by the annotations, the query builders and the raw INSERT column list in
     * insertAlertsNecesaries.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_UNIT = "unit";
    public static final String FIELD_QUANTITY = "quantity";
    public static final String FIELD_NOTIFIED = "notified";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_PLAN = "id_plan";
    public static final String FIELD_LIMIT = "id_limit";
    // Status possible values
    public static final int ACTIVE = 1;
    /**
     * Values of the status column; Builder.build accepts only these two.
     */
    public static final int NOT_ACTIVE = 0;
    // Unit possible values
    public static final int UNIT_CALLS = 2;
    public static final int UNIT_MINUTES = 3;
    public static final int UNIT_CURRENCY = 4;
    public static final int UNIT_SMS = 5;
    public static final int UNIT_MB = 6;
    public static final int UNIT_DAYS = 7;
    public static final int UNIT_PERCENTAGE = 8;
    public static final int UNIT_DESTINATIONS = 9;
    // Notifier values
    public static final int NOTIFIED = 1;
    public static final int NOT_NOTIFIED = 0;
    /**
     * Column name constant; no field in this class is mapped to it.
     */
    public static final String FIELD_CURRENT_VALUE = "current_value";
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = FIELD_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;
    @DatabaseField(columnName = FIELD_UNIT)
    private int unit;
    @DatabaseField(columnName = FIELD_QUANTITY)
    private double quantity;
    @DatabaseField(columnName = FIELD_NOTIFIED)
    private int notified;
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;
    // Foreign key in other table
    @DatabaseField(columnName = FIELD_LIMIT, foreign = true, canBeNull = false)
    private Limit limit;
    @DatabaseField(columnName = FIELD_PLAN, foreign = true, canBeNull = false)
    private Plan plan;

    public Alert() {
    }

    /**
     * Does nothing when no permanence alert exists. Otherwise it re-arms the alert: it activates
     * it, clears the notified state so it can fire again, resets the quantity to the resource
     * default, saves it, and then schedules the permanence alarm.
     */
    public static void activePermanence(Context context) {
        Alert permanenceAlert = Alert.getAlert(Alert.TYPE_PERMANENCE);
        if (permanenceAlert != null) {
            permanenceAlert.setStatus(ACTIVE);
            permanenceAlert.setNotified(Alert.NOT_NOTIFIED);
            int defaultValueId = R.integer.alert_permanence_default_value;
            permanenceAlert.setQuantity(context.getResources().getInteger(defaultValueId));
            permanenceAlert.save();
            AlarmsVarious.createAlarmPermanence(context);
        }
    }

    /**
     * Inserts the new row at once through create, so the returned alert carries its generated id.
     * The quantity starts at the integer resource default, read through the application context.
     */
    public static Alert createAlertLimit(int type, BaseLimit limit, BasePlan plan) {
        Alert alert = new Alert();
        alert.setType(type);
        alert.setNotified(NOT_NOTIFIED);
        int defaultValueId = R.integer.alert_limit_default_value;
        alert.setQuantity(AppWePlan.getInstance().getBaseContext().getResources().getInteger(defaultValueId));
        alert.setLimit(limit);
        alert.setPlan(plan);
        alert.setStatus(ACTIVE);
        Alert.getDao().create(alert);
        return alert;
    }

    /**
     * Deletes the given alerts by id in a single DAO call.
     */
    public static void delete(List<Alert> listAlarmsToDelete) {
        getDao().delete(listAlarmsToDelete);
    }

    /**
     * Sets the permanence alert to inactive and saves it; does nothing if no such alert exists.
     */
    public static void desactivePermanence() {
        Alert permanenceAlert = Alert.getAlert(Alert.TYPE_PERMANENCE);
        if (permanenceAlert != null) {
            permanenceAlert.setStatus(NOT_ACTIVE);
            permanenceAlert.save();
        }
    }

    /**
     * Re-arms the prepaid alert by copying it through the Builder with notified reset. build()
     * revalidates the copy and throws if the stored type, unit, quantity or status is out of
     * range. The copy keeps the same id, so save updates the existing row.
     */
    public static void enableAlertPrepaid() {
        Alert alertPrepaid = getAlert(TYPE_PREPAID);
        if (alertPrepaid != null) {
            new Alert.Builder(alertPrepaid).setNotified(NOT_NOTIFIED).build().save();
        }
    }

    /**
     * When several rows share the type, only the first one returned by the query is used. A query
     * failure is logged and leaves the empty list, so the caller gets null.
     */
    public static Alert getAlert(int alertType) {
        List<Alert> listAlert = Collections.emptyList();
        try {
            listAlert = getDao().queryBuilder().where().eq(FIELD_TYPE, alertType).query();
        } catch (Exception e) {
            Timber.e(e, "error alert");
        }
        return (!listAlert.isEmpty() ? listAlert.get(0) : null);
    }

    /**
     * Each argument adds a filter only when it is positive, so passing -1 or 0 skips it. With two
     * or more filters, and(clauses) joins them; with none, every alert is fetched. Example:
     * (TYPE_CALL_END, -1, -1) adds just type = 15, and the first match or null is returned.
     */
    public static Alert getAlertLimit(int alertType, int idLimit, int idPlan) {
        List<Alert> listAlert = Collections.emptyList();
        try {
            Where<Alert, Integer> query = getDao().queryBuilder().where();
            int clauses = 0;
            if (alertType > 0) {
                query.eq(FIELD_TYPE, alertType);
                clauses++;
            }
            if (idLimit > 0) {
                query.eq(FIELD_LIMIT, idLimit);
                clauses++;
            }
            if (idPlan > 0) {
                query.eq(FIELD_PLAN, idPlan);
                clauses++;
            }
            // Where.and(n) combines the last n clauses already added, so it must run after all the
            // eq calls.
            if (clauses > 1) {
                query.and(clauses);
            }
            listAlert = clauses > 0 ? query.query() : getDao().queryForAll();
        } catch (Exception e) {
            Timber.e(e, "error alert");
        }
        return (!listAlert.isEmpty() ? listAlert.get(0) : null);
    }

    // OPERATIONS OF ALERTS - DATABASE ACCESS


    public static List<Alert> getAlertList(int alertType) {
        // Returns every alert of the type, or an empty list when none match or the query fails.
        List<Alert> listAlerts = Collections.emptyList();
        try {
            listAlerts = getDao().queryBuilder().where().eq(FIELD_TYPE, alertType).query();
        } catch (Exception e) {
            Timber.e(e, "Alert.getAlertList Exception: " + e.getMessage());
        }
        return listAlerts;
    }

    /**
     * Fixed alerts by type are used for compare alarms and create alarms when the user don't have them
     *
     * @return ArrayList<Integer> with all the type's alerts
     */
    public static ArrayList<Integer> getAlertsFixedByTipe() {
        ArrayList<Integer> customTipe = new ArrayList<Integer>();
        customTipe.add(TYPE_BILLING_PERIOD);
        customTipe.add(TYPE_CALL_QUANTITY);
        customTipe.add(TYPE_CALL_MINUTES);
        customTipe.add(TYPE_CALL_CONSUMPTION);
        customTipe.add(TYPE_SMS_QUANTITY);
        customTipe.add(TYPE_SMS_CONSUMPTION);
        customTipe.add(TYPE_DATA_MB);
        customTipe.add(TYPE_DATA_CONSUMPTION);
        customTipe.add(TYPE_PERMANENCE);
        customTipe.add(TYPE_TOTAL_CONSUMPTION);
        customTipe.add(TYPE_CALL_END);
        return customTipe;
    }

    public static List<Alert> getAll() {
        return getDao().queryForAll();
    }

    public static RuntimeExceptionDao<Alert, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Alert.class);
    }

    /**
     * Builds the VALUES part for one fixed type, in the column order of insertAlertsNecesaries:
     * description, type, unit, id_limit, id_plan, quantity, notified, status. A type with no case
     * gives an empty string.
     */
    private static String getInsertValues(Integer insActual) {

        String values = "";

        switch (insActual) {

            case TYPE_BILLING_PERIOD:

                values = "VALUES ('', '" + TYPE_BILLING_PERIOD + "', '" + NOT_APPLICABLE + "', '', '', '0', '0', '0');";

                break;

            case TYPE_CALL_QUANTITY:

                values = "VALUES ('', '" + TYPE_CALL_QUANTITY + "', '" + UNIT_CALLS + "', '', '', '0', '0', '0');";

                break;

            case TYPE_CALL_MINUTES:

                values = "VALUES ('', '" + TYPE_CALL_MINUTES + "', '" + UNIT_MINUTES + "', '', '', '0', '0', '0');";

                break;

            case TYPE_CALL_CONSUMPTION:

                values = "VALUES ('', '" + TYPE_CALL_CONSUMPTION + "', '" + UNIT_CURRENCY + "', '', '', '0', '0', '0');";

                break;

            case TYPE_SMS_QUANTITY:

                values = "VALUES ('', '" + TYPE_SMS_QUANTITY + "', '" + UNIT_SMS + "', '', '', '0', '0', '0');";

                break;

            case TYPE_SMS_CONSUMPTION:

                values = "VALUES ('', '" + TYPE_SMS_CONSUMPTION + "', '" + UNIT_CURRENCY + "', '', '', '0', '0', '0');";

                break;

            case TYPE_DATA_MB:

                values = "VALUES ('', '" + TYPE_DATA_MB + "', '" + UNIT_MB + "', '', '', '0', '0', '0');";

                break;

            case TYPE_DATA_CONSUMPTION:

                values = "VALUES ('', '" + TYPE_DATA_CONSUMPTION + "', '" + UNIT_CURRENCY + "', '', '', '0', '0', '0');";

                break;

            case TYPE_PERMANENCE:

                // Permanence is seeded with quantity 60 in unit days, and status 1, so it starts
                // active.
                values = "VALUES ('', '" + TYPE_PERMANENCE + "', '" + UNIT_DAYS + "', '', '', '60', '0', '1');";

                break;

            case TYPE_TOTAL_CONSUMPTION:

                values = "VALUES ('', '" + TYPE_TOTAL_CONSUMPTION + "', '" + UNIT_CURRENCY + "', '', '', '0', '0', '0');";

                break;

            case TYPE_CALL_END:

                // Call end starts active (status 1), and its unit is NOT_APPLICABLE.
                values = "VALUES ('', '" + TYPE_CALL_END + "', '" + NOT_APPLICABLE + "', '', '', '0', '0', '1');";

                break;
        }

        return values;
    }

    /**
     * Get a list of alerts by type and status.
     *
     * @param alertType the alert that will return
     */
    public static List<Alert> getListAlertActive(int alertType) {
        // Matches on both type and ACTIVE status.
        List<Alert> listAlert = Collections.emptyList();
        try {
            Where<Alert, Integer> query = getDao().queryBuilder().where();
            query.eq(FIELD_TYPE, alertType).and().eq(FIELD_STATUS, ACTIVE);
            listAlert = query.query();
        } catch (Exception e) {
            Timber.e(e, "error alert");
        }
        // Returns null, not an empty list, when nothing matches or the query fails, so callers
        // must check for null before iterating.
        return (!listAlert.isEmpty() ? listAlert : null);
    }

    /**
     * The text is compared ignoring case. Any unmatched text gives 0, which Builder.build rejects
     * as a unit. Example: "MIN" matches "min" and gives UNIT_MINUTES (3).
     */
    public static int getUnitIdByText(String unitText) {

        int currentUnit = 0;

        if (unitText.equalsIgnoreCase("NA")) {

            currentUnit = NOT_APPLICABLE;

        } else if (unitText.equalsIgnoreCase("llamadas")) {

            currentUnit = UNIT_CALLS;

        } else if (unitText.equalsIgnoreCase("min")) {

            currentUnit = UNIT_MINUTES;

        } else if (unitText.equalsIgnoreCase("€")) {

            currentUnit = UNIT_CURRENCY;

        } else if (unitText.equalsIgnoreCase("SMS")) {

            currentUnit = UNIT_SMS;

        } else if (unitText.equalsIgnoreCase("PER_MB")) {

            currentUnit = UNIT_MB;

        } else if (unitText.equalsIgnoreCase("días")) {

            currentUnit = UNIT_DAYS;

        } else if (unitText.equalsIgnoreCase("PER_MB")) {

            currentUnit = UNIT_MB;

        } else if (unitText.equalsIgnoreCase("%")) {

            currentUnit = UNIT_PERCENTAGE;

        } else if (unitText.equalsIgnoreCase("destinos")) {

            currentUnit = UNIT_DESTINATIONS;

        }

        return currentUnit;
    }

    /**
     * Issues one getAlert query per fixed type and adds an INSERT only for types with no row yet.
     * The statements are returned unexecuted. Example: if only the permanence row is missing, the
     * list holds one statement whose values end in '60', '0', '1'.
     */
    public static ArrayList<String> insertAlertsNecesaries() {

        ArrayList<Integer> customTipe = Alert.getAlertsFixedByTipe();

        ArrayList<String> insert = new ArrayList<String>();

        if (customTipe != null) {

            // Traverse the list customTipe
            for (Integer type : customTipe) {

                Alert theAlert = Alert.getAlert(type);

                if (theAlert == null) {

                    // Get the insert of current type
                    String linesValues = Alert.getInsertValues(type);

                    // The literal column list must stay in step with the value order produced by
                    // getInsertValues.
                    String insRequired = "INSERT INTO alert (description, type, unit, id_limit, id_plan, quantity, notified, status) " + linesValues;

                    insert.add(insRequired);
                }

            }
        }
        return insert;
    }

    /**
     * Upserts each alert by id. callBatchTasks groups the loop's writes into one batch instead of
     * committing them one at a time. Any element that is null fails the batch.
     */
    public static void saveBatch(final List<Alert> array) {
        final RuntimeExceptionDao<Alert, Integer> dao = Alert.getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Alert alert : array) {
                    dao.createOrUpdate(alert);
                }
                return null;
            }
        });
    }

    /**
     * Assumes a call-end alert row exists: getAlertLimit returns null when none matches, and the
     * next line dereferences the result.
     */
    public static void setCallEndAlertNoActive() {

        Alert theAlert = getAlertLimit(TYPE_CALL_END, -1, -1);
        theAlert.setStatus(NOT_ACTIVE);
        theAlert.save();
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public BaseLimit getLimit() {
        return limit;
    }

    public int getNotified() {
        return notified;
    }

    /**
     * The argument must really be a Limit, or the cast throws ClassCastException; setPlan below
     * has the same rule for Plan.
     */
    public void setLimit(BaseLimit limit) {
        this.limit = (Limit) limit;
    }

    public void setPlan(BasePlan plan) {
        this.plan = (Plan) plan;
    }

    public double getQuantity() {
        return quantity;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Inserts when the id is not yet in the table and updates the row otherwise.
     */
    public void save() {
        Alert.getDao().createOrUpdate(this);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotified(int notified) {
        this.notified = notified;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Copies every builder field, including id, so an alert copied from a stored one keeps the
     * same row identity.
     */
    public Alert(Builder builder) {
        this.id = builder.id;
        this.description = builder.description;
        this.type = builder.type;
        this.unit = builder.unit;
        this.limit = builder.limit;
        this.plan = builder.plan;
        this.quantity = builder.quantity;
        this.notified = builder.notified;
        this.status = builder.status;
    }

    /**
     * Type, unit, quantity and status are fixed when the builder is created; description,
     * notified, limit, plan and id (only through the copy constructor) can vary.
     */
    public static class Builder implements IBuilder<Alert> {

        private int id;
        private String description;
        private final int type;
        private final int unit;
        private final double quantity;
        private final int status;
        private int notified;
        private Limit limit;
        private Plan plan;

        public Builder(int type, int unit, double quantity, int status) {
            this.type = type;
            this.unit = unit;
            this.quantity = quantity;
            this.status = status;
        }

        /**
         * Copies all fields, including limit, plan and id, so that building and saving the result
         * updates the original row.
         */
        public Builder(Alert alert) {
            if (alert == null) {
                throw new IllegalArgumentException("Need a alert for copy");
            }
            this.id = alert.getId();
            this.type = alert.getType();
            this.unit = alert.getUnit();
            this.quantity = alert.getQuantity();
            this.status = alert.getStatus();
            this.description = alert.getDescription();
            this.limit = alert.limit;
            this.plan = alert.plan;
            this.setNotified(alert.getNotified());
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLimit(Limit limit) {
            this.limit = limit;
            return this;
        }

        public Builder setNotified(int notified) {
            this.notified = notified;
            return this;
        }

        public Builder setPlan(Plan plan) {
            this.plan = plan;
            return this;
        }

        /**
         * Zero quantity is allowed, since only negative values are rejected. Example: a copy of a
         * stored alert with unit 0 fails here, even though it was valid in the database.
         */
        @Override
        public Alert build() {
            if (this.type <= 0) {
                throw new IllegalArgumentException("Type needs to be greater than 0");
            }
            if (this.unit <= 0) {
                throw new IllegalArgumentException("Unit needs to be greater than 0");
            }
            if (this.quantity < 0) {
                throw new IllegalArgumentException("Quantity needs to be greater than 0");
            }
            if (this.status != 1 && this.status != 0) {
                throw new IllegalArgumentException("Status can be only 0 or 1");
            }
            return new Alert(this);
        }
    }

}

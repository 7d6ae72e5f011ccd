/*
 * Persists phone top-ups in the top_up table, each tied to a RelationLinePlan and holding the
 * amount, the remaining credit, a time in epoch millis, a type and a 0/1 sent status. New top-ups
 * are made through Builder, whose build() checks the time and the amount by type before the entity
 * is saved with save(). restorePendingTopUpStatusFromPackage() reads the top-up times listed in a
 * type-5 SendingPackage and sets the status of the matching rows back to 0.
 * updateRelationLinePlan() moves every top-up from one RelationLinePlan to another, and the
 * getters expose the stored values through TopUpUpdatable.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@DatabaseTable(tableName = "top_up")
public class TopUp implements TopUpUpdatable{
    // Row number
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    @Expose
    private int id;

    /**
     * Stored as the id of the RelationLinePlan row; foreignAutoRefresh makes ORMLite load that
     * whole row whenever a TopUp is read.
     */
    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN, foreign = true, foreignAutoRefresh = true)
    @Expose
    private RelationLinePlan relationLinePlan;

    @DatabaseField(columnName = Field.TOP_UP)
    @Expose
    private double topUpAmount;

    @DatabaseField(columnName = Field.CREDIT_LEFT)
    @Expose
    private double creditLeft;

    /**
     * Epoch milliseconds; getTopUpDatetime() wraps the value in a Joda DateTime, and
     * restoreStatusByDateTimes() matches rows on this exact value.
     */
    @DatabaseField(columnName = Field.TOP_UP_DATETIME)
    @Expose
    private long topUpDatetime;

    /**
     * Stored in the status column: 1 means sent (isSentToSC() compares with 1) and 0 means not
     * sent, the value restoreStatusByDateTimes() writes back.
     */
    @DatabaseField(columnName = Field.STATUS)
    private int isSentToSC;

    @DatabaseField(columnName = Field.TOP_UP_TYPE)
    @Expose
    private int topUpType;


    public static class Field {
        public static final String ID = "_id";
        public static final String ID_RELATION_LINE_PLAN = "id_relation_line_plan";
        public static final String TOP_UP = "top_up";
        public static final String CREDIT_LEFT = "credit_left";
        public static final String TOP_UP_DATETIME = "top_up_datetime";
        public static final String TOP_UP_TYPE = "top_up_type";
        public static final String STATUS = "status";
    }

    /**
     * Returns null when no row has this id.
     */
    public static TopUp getById(int topUpId) {
        return getDao().queryForId(topUpId);
    }

    private static RuntimeExceptionDao<TopUp, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(TopUp.class);
    }

    /**
     * Only packages of type 5 are handled; any other type is ignored. The package data must be a
     * JSON array of objects, each with a top_up_datetime number. Example:
     * [{"top_up_datetime":1000},{"top_up_datetime":2000}] resets the status of the rows stored
     * with times 1000 and 2000.
     */
    public static void restorePendingTopUpStatusFromPackage(SendingPackage sendingPackage) {

        switch (sendingPackage.getType()) {
            case 5:
                Timber.d("SendingPackage jsonData = %s", sendingPackage.getData());
                try {
                    JSONArray topUps = new JSONArray(sendingPackage.getData());

                    List<Long> topUpDatetimes = new ArrayList<>();
                    for (int i = 0; i < topUps.length(); i++) {
                        JSONObject topUp = topUps.getJSONObject(i);
                        // getLong throws JSONException when the key is missing or not numeric,
                        // which skips the whole update, so no row is reset when any entry is
                        // malformed.
                        long datetime = topUp.getLong(Field.TOP_UP_DATETIME);
                        topUpDatetimes.add(datetime);

                        Timber.d("TopUp datetime %s", datetime);
                    }

                    // An empty array makes no database call.
                    if (!topUpDatetimes.isEmpty()) {
                        restoreStatusByDateTimes(topUpDatetimes);
                    }

                } catch (JSONException e) {
                    Timber.e(e, "Error to parse sending package to JSONArray");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs a single UPDATE with an IN clause over the given times, so every row whose time matches
     * is reset, including several rows sharing one time.
     */
    private static void restoreStatusByDateTimes(List<Long> datetimes) {
        UpdateBuilder<TopUp, Integer> builder = getDao().updateBuilder();
        try {
            builder.updateColumnValue(TopUp.Field.STATUS, 0); // status not sent
            builder.where().in(TopUp.Field.TOP_UP_DATETIME, datetimes);
            builder.update();
        } catch (SQLException e) {
            Timber.e(e, "restoreStatusByDatetimeInString SqlException: ");
        }
    }

    /**
     * Re-points every top-up whose relation id equals the old one to the new id in one UPDATE;
     * rows linked to other relations are untouched.
     */
    public static void updateRelationLinePlan(RelationLinePlan oldRelationLinePlan, RelationLinePlan newRelationLinePlan){
        UpdateBuilder<TopUp, Integer> upb = getDao().updateBuilder();

        try {
            upb.updateColumnValue(Field.ID_RELATION_LINE_PLAN, newRelationLinePlan.getId());
            upb.where().eq(Field.ID_RELATION_LINE_PLAN, oldRelationLinePlan.getId());
            upb.update();
        } catch (SQLException e) {
            Timber.e(e, "updateRelationLinePlan SqlException");
        }
    }

    public void delete() {
        getDao().delete(this);
    }

    /**
     * Two top-ups are equal only when the id and every stored field match, including the linked
     * RelationLinePlan compared by its own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TopUp)) {
            return false;
        }

        TopUp topUp = (TopUp) obj;

        if (id != topUp.id) {
            return false;
        }

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (java.lang.Double.compare(topUp.topUpAmount, this.topUpAmount) != 0) {
            return false;
        }

        if (java.lang.Double.compare(topUp.creditLeft, this.creditLeft) != 0) {
            return false;
        }

        if (topUpDatetime != topUp.topUpDatetime) {
            return false;
        }

        if (isSentToSC != topUp.isSentToSC) {
            return false;
        }

        if (topUpType != topUp.topUpType) {
            return false;
        }

        return relationLinePlan.equals(topUp.relationLinePlan);
    }

    @Override
    public double getCreditLeft() {
        return creditLeft;
    }

    @Override
    public int getId() {
        return id;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    @Override
    public int getRelationLinePlanId() {
        // Gives 0 when no RelationLinePlan is linked.
        return relationLinePlan != null ? relationLinePlan.getId() : 0 ;
    }

    @Override
    public double getTopUpAmount() {
        return topUpAmount;
    }

    @Override
    public DateTime getTopUpDatetime() {
        return new DateTime(topUpDatetime);
    }

    public long getTopUpDatetimeMillis() {
        return topUpDatetime;
    }

    @Override
    public int getTopUpType() {
        return this.topUpType;
    }

    @Override
    public boolean isSentToSC() {
        return isSentToSC == 1;
    }

    /**
     * createOrUpdate inserts when no row has this id and otherwise updates that row; returns the
     * number of rows the DAO reports changed.
     */
    public int save() {
        Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(this);
        return status.getNumLinesChanged();
    }

    public static class Builder implements IBuilder<TopUp>{
        private int id;
        private RelationLinePlan relationLinePlan;
        private double topUpAmount;
        private int topUpType;
        private double creditLeft;
        private long topUpDatetime;
        private int isSentToSC;

        /**
         * Resolves the plan by id first; if RelationLinePlan.getById() gives null, the constructor
         * below throws IllegalArgumentException.
         */
        public Builder(int relationLinePlanId, int topUpType) {
            this(RelationLinePlan.getById(relationLinePlanId), topUpType);
        }

        /**
         * Starts a new top-up marked not sent and timed at the current moment; the amount and
         * credit start at 0 until set.
         */
        public Builder(RelationLinePlan relationLinePlan, int topUpType) {
            if (relationLinePlan == null) {
                throw new IllegalArgumentException("TopUp need a relation line plan valid");
            }

            this.isSentToSC = 0;
            this.topUpDatetime = DateTime.now().getMillis();
            this.relationLinePlan = relationLinePlan;
            this.topUpType = topUpType;
        }

        /**
         * Copies every field, including id, so saving the built result updates the same row
         * instead of inserting another; the boolean sent flag is turned back into 1 or 0.
         */
        public Builder(TopUp topUp) {
            this.id = topUp.getId();
            this.relationLinePlan = topUp.getRelationLinePlan();
            this.topUpAmount = topUp.getTopUpAmount();
            this.creditLeft = topUp.getCreditLeft();
            this.topUpDatetime = topUp.getTopUpDatetimeMillis();
            this.isSentToSC = topUp.isSentToSC() ? 1: 0;
            this.topUpType = topUp.getTopUpType();
        }

        public Builder setCreditLeft(double creditLeft) {
            this.creditLeft = creditLeft;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setIsSentToSC(int isSentToSC) {
            this.isSentToSC = isSentToSC;
            return this;
        }

        public Builder setTopUp(double topUpAmount) {
            this.topUpAmount = topUpAmount;
            return this;
        }

        public Builder setTopUpDatetime(long topUpDatetime) {
            this.topUpDatetime = topUpDatetime;
            return this;
        }

        /**
         * Enforces the entity's rules before building. The time must be positive and not in the
         * future. Types 1 and 2 need an amount above zero, type 3 accepts zero, and other types
         * are not checked. Example: type 1 with amount 0 throws, while type 3 with amount 0
         * builds.
         */
        @Override
        public TopUp build() {
            DateTime dateTime = new DateTime(topUpDatetime);

            if (this.topUpDatetime <=0 || dateTime.isAfterNow()) {
                throw new IllegalArgumentException("topUpDatetime is before o after today");
            }

            switch (this.topUpType) {
                case 1: case 2:
                    if (this.topUpAmount <= 0) {
                        throw new IllegalArgumentException("topUpAmount must be greater than zero");
                    }
                    break;
                case 3:
                    if (this.topUpAmount < 0) {
                        throw new IllegalArgumentException("topUpAmount must be greater or equal than zero");
                    }
                    break;
            }

            return new TopUp(this);
        }
    }


    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public TopUp() {
    }

    /**
     * Copies the builder fields without any checks, so calling this directly skips the validation
     * done in Builder.build().
     */
    public TopUp(Builder builder) {
        super();

        this.id = builder.id;
        this.relationLinePlan = builder.relationLinePlan;
        this.topUpAmount = builder.topUpAmount;
        this.creditLeft = builder.creditLeft;
        this.topUpDatetime = builder.topUpDatetime;
        this.isSentToSC = builder.isSentToSC;
        this.topUpType = builder.topUpType;
    }
}

package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The Class RelationPlanLimitPeriod.
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "relation_plan_limit_period")
public class RelationPlanLimitPeriod extends WeplanModel {

    /**
     * The Class Json.
     */
    public static final class Json {
        /**
         * Short keys used in the JSON payload for plan, period and limit.
         */
        public static final String PLAN = "pl";
        public static final String PERIOD = "p";
        public static final String LIMIT = "l";
    }

    public static final String FIELD_PLAN_ID = "id_plan";
    public static final String FIELD_LIMIT_ID = "id_limit";
    public static final String FIELD_PERIOD_ID = "id_period";

    /**
     * The id.
     */
    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    /**
     * The plan.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_PLAN_ID)
    private Plan plan;

    /**
     * The limit.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_LIMIT_ID)
    private Limit limit;

    /**
     * The period.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_PERIOD_ID)
    private Period period;
    
    /**
     * Flag marking the relation for removal; not stored in the database.
     */
    private int deleted;


    public int getDeleted() {
        return deleted;
    }


    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }


    public static RuntimeExceptionDao<RelationPlanLimitPeriod, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationPlanLimitPeriod.class);
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets the plan.
     *
     * @return the plan
     */
    public Plan getPlan() {
        return plan;
    }

    /**
     * Sets the plan.
     *
     * @param plan the new plan
     */
    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    /**
     * Gets the limit.
     *
     * @return the limit
     */
    public Limit getLimit() {
        return limit;
    }

    /**
     * Sets the limit.
     *
     * @param limit the new limit
     */
    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    /**
     * Gets the period.
     *
     * @return the period
     */
    public Period getPeriod() {
        return period;
    }

    /**
     * Sets the period.
     *
     * @param period the new period
     */
    public void setPeriod(Period period) {
        this.period = period;
    }

    
    /**
     * Creates or updates the given relations in the database; relations flagged as deleted
     * are removed unless they belong to the current plan.
     * @param relationPlanLimitPeriodList the relations to store
     * @return true if any row was changed
     */
    public static boolean updateTableWith(ArrayList<RelationPlanLimitPeriod> relationPlanLimitPeriodList) {
        boolean isUpdate = false;
        int countRowsAffected = 0;
        RuntimeExceptionDao<RelationPlanLimitPeriod, Integer> dao = getDao();
        if (relationPlanLimitPeriodList != null) {
            for (RelationPlanLimitPeriod relationPlanLimitPeriod : relationPlanLimitPeriodList) {
                // A relation flagged as deleted is kept while the current plan still uses it. It
                // then falls through to createOrUpdate and is written back.
                if (relationPlanLimitPeriod.getDeleted() == 1 && !isUserRelated(relationPlanLimitPeriod))
                    countRowsAffected += dao.delete(relationPlanLimitPeriod);
                else {
                    countRowsAffected += dao.createOrUpdate(relationPlanLimitPeriod).getNumLinesChanged();
                }
            }
        }

        // Example: one delete of 1 row plus one unchanged upsert of 0 lines gives 1 and true. A
        // null or empty list gives false.
        if (countRowsAffected > 0)
            isUpdate = true;
        return isUpdate;
    }

    /**
     * Matches by id only. With no current plan, nothing counts as related. Expects
     * getRelationPlanLimitPeriod to return an array, not null.
     */
    private static boolean isUserRelated(RelationPlanLimitPeriod obj) {
        boolean isUserRelated = false;
        Plan currentPlan = WeplanAccount.getCurrentPlan();

        if (currentPlan != null) {
            RelationPlanLimitPeriod[] relations = currentPlan.getRelationPlanLimitPeriod();
            int total = relations.length;
            for (int index = 0; index < total && !isUserRelated; index++) {
                if (obj.getId() == relations[index].getId())
                    isUserRelated = true;
            }
        }

        return isUserRelated;
    }

    /**
     * Returns a builder joined to the limits from Limit.getQueryBuilderForLimitGreaterOrEqualThan
     * and restricted to the id_plan column, so it can serve as a plan-id subquery. On SQLException
     * the error is only printed and the builder is still returned, possibly without the join or
     * the column selection.
     */
    public static QueryBuilder<RelationPlanLimitPeriod, Integer> getJoinedQueryBuilderWithLimit(int value, int limitType) {

        QueryBuilder<RelationPlanLimitPeriod, Integer> relationQueryBuilder = getDao().queryBuilder();
        try {
            relationQueryBuilder
                    .join(Limit.getQueryBuilderForLimitGreaterOrEqualThan(value, limitType))
                    .query();

            relationQueryBuilder.selectColumns(FIELD_PLAN_ID);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return relationQueryBuilder;
    }

    /**
     * Same as the single-value overload, but joined to Limit.getQueryBuilderForLimitBetween for
     * the given minimum and maximum.
     */
    public static QueryBuilder<RelationPlanLimitPeriod, Integer> getJoinedQueryBuilderWithLimit(int minimum, int maximum, int limitType) {

        QueryBuilder<RelationPlanLimitPeriod, Integer> relationQueryBuilder = getDao().queryBuilder();
        try {

            relationQueryBuilder
                    .join(Limit.getQueryBuilderForLimitBetween(minimum, maximum, limitType))
                    .query();

            relationQueryBuilder.selectColumns(FIELD_PLAN_ID);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return relationQueryBuilder;
    }

    public static RelationPlanLimitPeriod getById(int id){
        return getDao().queryForId(id);
    }

}

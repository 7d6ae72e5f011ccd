/*
 * Models a row linking a plan, a limit and a period, and gathers the database queries over such
 * rows. Subclasses supply storage through the abstract getters, setters and getDao, while Builder
 * carries the four values into the constructor or copies them out of an existing row. The nested
 * Do class fetches one DAO for a concrete relation class in its constructor, and every query
 * method goes through it. Some methods return relation rows joined to the limit table, others turn
 * those rows into limit lists, and others return unexecuted query builders for callers to extend.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public abstract class BaseRelationPlanLimitPeriod<PLAN, LIMIT, PERIOD> extends BaseORMLite<BaseRelationPlanLimitPeriod> {

    public BaseRelationPlanLimitPeriod(Class baseRelationPlanLimitPeriodClass) {
        super(baseRelationPlanLimitPeriodClass);
    }

    /**
     * Copies each builder value through the abstract setters, so the subclass decides where id,
     * plan, limit and period are stored.
     */
    public BaseRelationPlanLimitPeriod(Class baseRelationPlanLimitPeriodClass, Builder<PLAN, LIMIT, PERIOD> builder) {
        super(baseRelationPlanLimitPeriodClass);
        setId(builder.id);
        setPlan(builder.plan);
        setLimit(builder.limit);
        setPeriod(builder.period);
    }

    /*                  Json                  */
    public static final class Json {
        /**
         * Compact JSON keys for the id, plan, limit and period.
         */
        public static final String ID = "i";
        public static final String PLAN = "pl";
        public static final String LIMIT = "l";
        public static final String PERIOD = "p";
    }

    /*                  Field                   */
    public static final class Field {

        /**
         * Foreign-key column names in the relation table; Do filters on PLAN_ID and LIMIT_ID and
         * uses PERIOD_ID inside the raw ORDER BY.
         */
        public static final String PLAN_ID = "id_plan";
        public static final String LIMIT_ID = "id_limit";
        public static final String PERIOD_ID = "id_period";
    }

    /*                  Getters and Setters                 */
    public abstract int getId();

    public abstract void setId(int id);

    public abstract PLAN getPlan();

    public abstract void setPlan(PLAN plan);

    public abstract LIMIT getLimit();

    public abstract void setLimit(LIMIT limit);

    public abstract PERIOD getPeriod();

    public abstract void setPeriod(PERIOD period);

    /*                  Dao                 */
    protected abstract RuntimeExceptionDao<?, Integer> getDao();


    /*                  Builder                     */
    public abstract static class Builder<PLAN, LIMIT, PERIOD> implements IBuilder<BaseRelationPlanLimitPeriod<PLAN, LIMIT, PERIOD>> {
        /**
         * Held until a concrete builder creates the relation; the builder-taking constructor above
         * reads these fields directly.
         */
        protected int id;
        protected PLAN plan;
        protected LIMIT limit;
        protected PERIOD period;

        public Builder(int id, PLAN plan, LIMIT limit, PERIOD period) {
            this.id = id;
            this.plan = plan;
            this.limit = limit;
            this.period = period;
        }

        /**
         * Starts from an existing relation by reading its four values through the abstract
         * getters, so a changed copy can be built with the setters below.
         */
        public Builder(BaseRelationPlanLimitPeriod<PLAN, LIMIT, PERIOD> baseRelationPlanLimitPeriod) {
            this.id = baseRelationPlanLimitPeriod.getId();
            this.plan = baseRelationPlanLimitPeriod.getPlan();
            this.limit = baseRelationPlanLimitPeriod.getLimit();
            this.period = baseRelationPlanLimitPeriod.getPeriod();
        }

        /**
         * Each setter returns this as a raw Builder so calls can be chained.
         */
        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setPlan(PLAN plan) {
            this.plan = plan;
            return this;
        }

        public Builder setLimit(LIMIT limit) {
            this.limit = limit;
            return this;
        }

        public Builder setPeriod(PERIOD period) {
            this.period = period;
            return this;
        }
    }

    /*                  Compare              */
    @Override
    public boolean equals(Object o) {
        // Two relations are equal when they share a runtime class and have equal plan, limit and
        // period, each compared null-safely; the id is not compared, so rows with different ids
        // but the same triple are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseRelationPlanLimitPeriod that = (BaseRelationPlanLimitPeriod) o;

        if (getPlan() != null ? !getPlan().equals(that.getPlan()) : that.getPlan() != null)
            return false;
        if (getLimit() != null ? !getLimit().equals(that.getLimit()) : that.getLimit() != null)
            return false;
        return getPeriod() != null ? getPeriod().equals(that.getPeriod()) : that.getPeriod() == null;
    }
    // Queries
    public static class Do<RELATION extends  BaseRelationPlanLimitPeriod>{

        /**
         * Set once in the constructor from the shared DatabaseHelper; a lookup failure is only
         * logged and leaves it null.
         */
        private Dao<RELATION,Integer> dao ;


        public Do(Class<RELATION> myClass) {
            try {
                dao = DatabaseHelper.getInstance().getDao(myClass);
            } catch (SQLException e) {
                Timber.e(e,"error to obtain Dao of %s", myClass.getName());
            }
        }

        /**
         * Delegates with an empty type list, so no type filter is added.
         */
        public List<RELATION> getAllByPlan(BasePlan plan) {
            return getAllByPlan(new ArrayList<>(), plan, "", true);
        }
        /**
         * Left-joins the plan's relation rows to CustomLimit's query builder for custom plans or
         * Limit's otherwise, then orders them with the raw CASE expression; byField and asc only
         * shape the limit-side builder. A SQLException yields an empty immutable list.
         */
        public List<RELATION> getAllByPlan (ArrayList<Integer>type, BasePlan plan, String byField, boolean asc){
            List<RELATION> limits = Collections.emptyList();
            try {
                QueryBuilder<BaseLimit,Integer> queryBuilderAux;
                if(plan.isCustomPlan()){
                    queryBuilderAux =  (QueryBuilder) CustomLimit.utils().getQueryBuilderOrderByField(byField, asc);
                }else{
                    queryBuilderAux =  (QueryBuilder) Limit.utils().getQueryBuilderOrderByField(byField , asc);
                }
                // With a non-empty list the limit query gets a type IN condition; an empty list
                // adds none.
                if (!type.isEmpty()) {
                    queryBuilderAux.where().in("type",type);
                }
                // The raw ORDER BY names the limit table, so isCustomPlan() must pick the same
                // table here as it did for the joined builder.
                limits= dao.queryBuilder().leftJoin(queryBuilderAux).orderByRaw(getLimitOrderByStatement(plan.isCustomPlan())).where().eq(Field.PLAN_ID,plan).query();
            } catch (SQLException e) {
                Timber.e(e,"Error to obtain By Plan ID %s", plan.getId());
            }

            return  limits;
        }
        /**
         * Returns the relations of the plan whose limits are monthly, optionally filtered by limit type.
         * Unlike {@link #getAllByPlan(ArrayList, BasePlan, String, boolean)} no raw ordering is applied.
         */
        public List<RELATION> getAllWithMonthlyLimitsByPlanId (ArrayList<Integer>types, BasePlan plan, String byField, boolean asc){
            List<RELATION> limits = Collections.emptyList();
            try {
                QueryBuilder<BaseLimit,Integer> queryBuilderAux;
                if(plan.isCustomPlan()){
                    queryBuilderAux =  (QueryBuilder) CustomLimit.utils().getQueryBuilderOrderByField(byField, asc);
                }else{
                    queryBuilderAux =  (QueryBuilder) Limit.utils().getQueryBuilderOrderByField(byField , asc);
                }
                Where<BaseLimit,Integer> where  = queryBuilderAux.where();
                // Tracks whether a type clause was already added, so the periodicity test is
                // chained with and() only when a previous clause exists; either way only
                // periodicity 2 is kept.
                boolean addAND = false;
                if (!types.isEmpty()) {
                    where.in("type",types);
                    addAND = true;
                }
                if(addAND){
                    where.and().eq("periodicity", 2);
                }else{
                    where.eq("periodicity", 2);
                }
                // Writes the combined condition back into the limit query before it is joined.
                queryBuilderAux.setWhere(where);
                limits = dao.queryBuilder()
                        .leftJoin(queryBuilderAux)
                        .where()
                        .eq(Field.PLAN_ID, plan)
                        .query();

            } catch (SQLException e) {
                Timber.e(e, "Error to obtain By Plan ID %s", plan.getId());
            }
            return limits;
        }

        /**
         * Rows flagged deleted are removed and all others inserted or updated; num sums changed
         * rows, so the result is true when at least one changed and false for a null or empty
         * list. A SQLException on one item is logged and the loop moves on.
         */
        public boolean updateTableWith(ArrayList<RELATION> items) {
            int num = 0;
            if (items != null) {
                for (RELATION relation : items) {
                    if (relation.isDeleted()) {
                        try {
                            num += dao.delete(relation);
                        } catch (SQLException e) {
                            Timber.e(e,"Error to delete %s",relation.toString());
                        }
                    } else {
                        try {
                            num += dao.createOrUpdate(relation).getNumLinesChanged();
                        } catch (SQLException e) {
                            Timber.e(e,"Error to delete %s",relation.toString());
                        }
                    }
                }
            }
            return num > 0;
        }

        /**
         * Counts relation rows whose plan is in plansByCarrier and whose limit is in
         * limitsByCountry; an empty limitsByCountry skips the query and returns 0, as does a
         * SQLException.
         */
        public long countPlansWithBarringByCountry(List<?> plansByCarrier,List<?> limitsByCountry) {
            long numLinesChanged = 0;
            if (limitsByCountry.size() > 0) {
                try {
                    numLinesChanged =  dao.queryBuilder().where().in(Field.PLAN_ID, plansByCarrier).and().in(Field.LIMIT_ID, limitsByCountry).countOf();
                } catch (SQLException e) {
                    Timber.e(e,"SQLException in havePlansWithBarring");
                }
            }
            return numLinesChanged;
        }

        /**
         * Builds, without running it, a relation query left-joined to Limit's
         * getQueryBuilderForLimitGreaterOrEqualThan query and selecting only id_plan. If the join
         * throws, the builder comes back without the join or the column restriction.
         */
        public QueryBuilder<RELATION,Integer> getJoinedQueryBuilderWithLimit(int value, int limitType) {
            QueryBuilder<RELATION,Integer> queryBuilder = dao.queryBuilder();
            try {
                QueryBuilder<BaseLimit,Integer> qb = (QueryBuilder) Limit.utils().getQueryBuilderForLimitGreaterOrEqualThan(value,limitType);
                queryBuilder.leftJoin(qb);
                queryBuilder.selectColumns(Field.PLAN_ID);
            } catch (SQLException e) {
                Timber.e(e,"error to getJoinedQueryBuilderWithLimit vale %s, limit Type %s", value ,limitType);
            }
            return queryBuilder;
        }

        /**
         * Same shape, joining Limit's getQueryBuilderForLimitGreaterThan query instead.
         */
        public QueryBuilder<RELATION, Integer> getJoinedQueryBuilderWithLimitGreaterThan(int value, int limitType) {
            QueryBuilder<RELATION, Integer> queryBuilder = dao.queryBuilder();
            try {
                QueryBuilder<BaseLimit, Integer> qb = (QueryBuilder) Limit.utils().getQueryBuilderForLimitGreaterThan(value, limitType);
                queryBuilder.leftJoin(qb);
                queryBuilder.selectColumns(Field.PLAN_ID);
            } catch (SQLException e) {
                Timber.e(e, "error to getJoinedQueryBuilderWithLimit vale %s, limit Type %s", value, limitType);
            }

            return queryBuilder;
        }
        /**
         * Range variant joining getQueryBuilderForLimitBetween with min and max; like the others
         * it always uses Limit, never CustomLimit.
         */
        public QueryBuilder<RELATION,Integer> getJoinedQueryBuilderWithLimit(int min, int max,  int limitType) {
            QueryBuilder<RELATION,Integer> queryBuilder = dao.queryBuilder();
            try {
                QueryBuilder<BaseLimit,Integer> qb = (QueryBuilder) Limit.utils().getQueryBuilderForLimitBetween(min,max,limitType);
                queryBuilder.leftJoin(qb);
                queryBuilder.selectColumns(Field.PLAN_ID);
            } catch (SQLException e) {
                Timber.e(e,"error to getJoinedQueryBuilderWithLimit minimun %s,maximum %s, limit Type %s",min ,max ,limitType);
            }
            return queryBuilder;
        }

        /**
         * Unwraps each relation from getAllWithMonthlyLimitsByPlanId into its limit and calls
         * refresh() on it, so the list follows relation order with one entry per row, repeats
         * included.
         */
        public List<? extends BaseLimit> getMonthlyLimitsByPlanId(ArrayList<Integer> types, BasePlan plan, String byField, boolean asc) {
            List<RELATION> relationLimits = getAllWithMonthlyLimitsByPlanId(types,plan,byField,asc);
            List<BaseLimit> limits= new ArrayList<>(relationLimits.size());
            for (RELATION relationPlanLimitPeriod:relationLimits ) {
                BaseLimit limit = (BaseLimit) relationPlanLimitPeriod.getLimit();
                limit.refresh();
                limits.add(limit);
            }
            return limits;
        }


        /**
         * Turns the plan's ordered relation rows into limits; typeLimit -1 accepts every type.
         * Without fromPeriods a limit is skipped only when its id equals the previous accepted
         * one, so just consecutive repeats are dropped. With fromPeriods each limit also collects
         * the periods of its consecutive rows: rows (5, A), (5, B), (8, C) give limits 5 and 8,
         * with periods A and B added to 5 and C to 8.
         */
        public List<? extends BaseLimit> getLimitsByPlanId(BasePlan plan, boolean fromPeriods, int typeLimit) {

            List<RELATION> relationLimits = getAllByPlan(plan);
            List<BaseLimit> limits= null;
            ArrayList<Period> periods = null;
            // An id of 0 is treated as "no limit accepted yet".
            int lastId = 0;
            if (relationLimits != null) {
                limits = new ArrayList<>(relationLimits.size());
                for (RELATION relationPlanLimitPeriod:relationLimits ) {
                    BaseLimit l = (BaseLimit) relationPlanLimitPeriod.getLimit();

                    try {

                        // Type 7 limits are also included when types 1 or 2 are requested
                        if((typeLimit==-1 || l.getType() == typeLimit )
                                || ((typeLimit == 1 || typeLimit == 2) && l.getType()== 7)){
                            if (fromPeriods) {

                                Period period = (Period)relationPlanLimitPeriod.getPeriod();
                                if (lastId == 0) {
                                    periods = new ArrayList<>();
                                    periods.add(period);
                                    limits.add(l);
                                    lastId = l.getId();
                                } else if (lastId == l.getId()) {
                                    periods.add(period);
                                } else {
                                    // The limit id changed, so the pending periods belong to the
                                    // previous limit and are flushed to it before a new group
                                    // starts.
                                    BaseLimit lastLimit = limits.get(limits.size()-1);
                                    lastLimit.getPeriods().addAll(periods);
                                    limits.add(l);
                                    periods = new ArrayList<>();
                                    periods.add(period);
                                    lastId = l.getId();
                                }
                            } else {
                                if (lastId != l.getId()) {
                                    limits.add(l);
                                    lastId = l.getId();
                                }
                            }
                        }

                    }catch(NullPointerException ex){
                        // A null in this row, such as a null limit, skips the row after reporting
                        // it; lastId and the pending periods stay as they were.
                        logProblemInCrashlytics(ex, plan, relationPlanLimitPeriod);
                    }


                }
            }
            // The loop flushes only on an id change, so the last group's periods are added here;
            // with fromPeriods and a non-empty list, periods was created by the first accepted
            // row.
            if (limits != null && fromPeriods && limits.size() > 0) {
                BaseLimit lastLimit = limits.get(limits.size()-1);
                lastLimit.getPeriods().addAll(periods);
            }


            return limits;

        }

        /**
         * Attaches the current account id, the plan id and the relation id as custom keys, with
         * key names that differ for custom and standard plans, then records the exception.
         */
        private void logProblemInCrashlytics(NullPointerException ex, BasePlan plan, RELATION relationPlanLimitPeriod){
            Timber.e(ex, "Limit can not refresh because is null");
            FirebaseCrashlytics.getInstance().setCustomKey("WEPLAN_ACCOUNT::ID", String.valueOf(WeplanAccount.getCurrent().getId()));
            String customKeyInfo;
            String customKeyRelationInfo;
            if(plan.isCustomPlan()){
                customKeyInfo = "CUSTOM_PLAN::ID";
                customKeyRelationInfo = "CUSTOM_RELATION::ID";
            }else{
                customKeyInfo = "PLAN::id";
                customKeyRelationInfo = "RELATION::id";
            }
            FirebaseCrashlytics.getInstance().setCustomKey(customKeyInfo, String.valueOf(plan.getId()));
            FirebaseCrashlytics.getInstance().setCustomKey(customKeyRelationInfo, String.valueOf(relationPlanLimitPeriod.getId()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }


        /**
         * Raw ORDER BY for getAllByPlan against limit or custom_limit. Type ranks place 7 between
         * 3 and 4. Amounts are negated so larger ones sort first, and -9 maps to -99999 ahead of
         * them all: minutes 100, 50 and -9 become -100, -50 and -99999, ordering -9, 100, 50.
         * Later keys rank the period id, periodicity and id_carrier_to, some depending on whether
         * the type is in (1,2,3,7).
         */
        private String getLimitOrderByStatement(boolean isCustom){
            String table = isCustom? "custom_limit":  "limit";
            return "CASE `"+table+"`.type " +
                    " WHEN 1 THEN 0" +
                    " WHEN 2 THEN 1" +
                    " WHEN 3 THEN 2" +
                    " WHEN 7 THEN 3" +
                    " WHEN 4 THEN 4" +
                    " WHEN 5 THEN 5" +
                    " WHEN 6 THEN 6" +
                    " ELSE 7 END, " +
                    "CASE `"+table+"`.minutes WHEN -9 THEN -99999 ELSE minutes * -1 END, " +
                    "CASE `"+table+"`.sms WHEN -9 THEN -99999 ELSE sms * -1 END, " +
                    "CASE `"+table+"`.mb WHEN -9 THEN -99999 ELSE mb * -1 END, " +
                    "CASE " +
                    "WHEN "+BaseRelationPlanLimitPeriod.Field.PERIOD_ID+" = -1 THEN 0 " +
                    "WHEN "+BaseRelationPlanLimitPeriod.Field.PERIOD_ID+" = -3 AND `"+table+"`.type in (1,2,3,7) THEN 1 " +
                    "WHEN "+BaseRelationPlanLimitPeriod.Field.PERIOD_ID+" = -3 THEN CASE WHEN `"+table+"`.type in (1,2,3,7) THEN 2 ELSE 1 END " +
                    "ELSE CASE WHEN `"+table+"`.type in (1,2,3,7) " +
                    "THEN 1 ELSE 2 END END, " +

                    "CASE periodicity WHEN 2 THEN 0 WHEN 1 THEN 1 WHEN 3 THEN 2 ELSE 3 END, " +
                    "CASE id_carrier_to WHEN -1 THEN 0 WHEN -4 THEN CASE WHEN `"+table+"`.type in (1,2,3,7) THEN 2 ELSE 1 END ELSE CASE WHEN `"+table+"`.type in (1,2,3,7) THEN 1 ELSE 2 END END";
        }
    }


}

/*
 * Persists one row per plan, limit and period combination in relation_plan_limit_period, with
 * short Gson keys. Static helpers insert rows in bulk or with a fixed id, and count barring plans
 * per country. The limit and period getters go through a shared in-memory cache that holds each
 * refreshed object for an hour. The nested Builder's build() hands itself to the two-argument
 * constructor, which carries the deleted flag over.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.CallSuper;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.fewlaps.quitnowcache.QNCache;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

@DatabaseTable(tableName = "relation_plan_limit_period")
public class RelationPlanLimitPeriod extends BaseRelationPlanLimitPeriod<Plan, Limit, Period> {
    /**
     * Has no column annotation; it is assigned only in the Builder constructor and read by
     * getDeleted.
     */
    private int deleted;

    @Expose
    @SerializedName("i")
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @SerializedName("pl")
    @DatabaseField(columnName = "id_plan", canBeNull = false, foreign = true)
    private Plan plan;
    @Expose
    @SerializedName("l")
    @DatabaseField(columnName = "id_limit", canBeNull = false, foreign = true)
    private Limit limit;
    @Expose
    @SerializedName("p")
    @DatabaseField(columnName = "id_period", canBeNull = false, foreign = true)
    private Period period;

    public RelationPlanLimitPeriod() {
        super(RelationPlanLimitPeriod.class);
    }

    /**
     * Collects the country's active plans and all limits with any barring type, then hands both
     * lists to the Do helper, which does the counting.
     */
    public static long countPlansWithBarringByCountry(Country countryFilter) {
        List<Plan> plans = Plan.doUtils().getActivePlansByCountry(countryFilter);
        List<Limit> barringsLimits = Limit.utils().getAllLimitsWithAnyTypeBarring();

        return utils().countPlansWithBarringByCountry(plans, barringsLimits);
    }

    @SuppressWarnings("unused")
    public static void createTypeFieldIndex() {
        // The unique index makes the database reject a second row with the same plan, limit and
        // period. If the index already exists, or existing rows already repeat a triple, the
        // SQLException is only logged.
        try {
            BaseORMLite.getDao(RelationPlanLimitPeriod.class).executeRawNoArgs("CREATE UNIQUE INDEX main.IDX_REL_PLAN ON relation_plan_limit_period (" +
                    "id_plan ASC, " +
                    "id_limit ASC, " +
                    "id_period ASC);");
        } catch (SQLException e) {
            Timber.e("Error when creating RelationPlanLimitPeriod Index", e);
        }
    }

    public static BaseORMLite.Query<RelationPlanLimitPeriod> doQuery() {
        return BaseORMLite.doQuery(RelationPlanLimitPeriod.class);
    }

    public static void insertFixedRelation(int idRelation, int idPlan, int idLimit, int idPeriod) {
        try {
            RuntimeExceptionDao<RelationPlanLimitPeriod, Integer> dao = BaseORMLite.getDao(RelationPlanLimitPeriod.class);

            // Values are bound by position with no column list, so they must follow the table's
            // column order, beginning with the explicit _id.
            dao.executeRaw("Insert into relation_plan_limit_period values (?, ?, ?, ?)",
                    String.valueOf(idRelation), String.valueOf(idPlan), String.valueOf(idLimit), String.valueOf(idPeriod));
        } catch (RuntimeException e) { // RuntimeExceptionDao wraps the SQLException
            Timber.e(e, "Error in insertFixedRelation");
        }
    }

    /**
     * createOrUpdate updates rows whose id exists and inserts the rest. callBatchTasks lets
     * ORMLite group the loop's writes, and an exception thrown inside reaches the caller wrapped
     * by RuntimeExceptionDao.
     */
    public static void saveBatch(final List<RelationPlanLimitPeriod> array) {
        final RuntimeExceptionDao<RelationPlanLimitPeriod, Integer> dao = BaseORMLite.getDao(RelationPlanLimitPeriod.class);

        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (RelationPlanLimitPeriod obj : array) {
                    dao.createOrUpdate(obj);
                }

                return null;
            }
        });
    }

    public static Do<RelationPlanLimitPeriod> utils() {
        return new Do<>(RelationPlanLimitPeriod.class);
    }

    @Override
    protected RuntimeExceptionDao<RelationPlanLimitPeriod, Integer> getDao() {
        return BaseORMLite.getDao(RelationPlanLimitPeriod.class);
    }

    public int getDeleted() {
        return deleted;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The column has no foreignAutoRefresh, so the field may hold only the limit's id. A cache hit
     * replaces the field with the cached Limit, which other holders share. A miss refreshes this
     * object and caches it under its key for 3,600,000 ms, one hour.
     */
    @Override
    public Limit getLimit() {
        QNCache cache = WeplanCache.getInstance().getCache();
        String limitCacheKey = limit.getLimitCacheKey();
        Limit cachedLimit = (Limit) cache.get(limitCacheKey);

        if (cachedLimit != null) {
            limit = cachedLimit;
        } else {
            limit.refresh();

            cache.set(limitCacheKey, limit, 3_600_000L);
        }

        return limit;
    }

    /**
     * Same cache path as getLimit, keyed by the period's own cache key.
     */
    @Override
    public Period getPeriod() {
        QNCache cache = WeplanCache.getInstance().getCache();
        String periodCacheKey = period.getPeriodCacheKey();
        Period cachedPeriod = (Period) cache.get(periodCacheKey);

        if (cachedPeriod != null) {
            period = cachedPeriod;
        } else {
            period.refresh();

            cache.set(periodCacheKey, period, 3_600_000L);
        }

        return period;
    }

    /**
     * The plan skips the cache and is returned as stored, possibly holding only its id.
     */
    @Override
    public Plan getPlan() {
        return plan;
    }

    public void save() {
        save(this);
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    @Override
    public void setPeriod(Period period) {
        this.period = period;
    }

    @Override
    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    //-------------------------------------BUILDER--------------------------------------------------

    public static class Builder extends BaseRelationPlanLimitPeriod.Builder<Plan, Limit, Period> {
        private int deleted;

        public Builder(RelationPlanLimitPeriod relationPlanLimitPeriod) {
            super(relationPlanLimitPeriod);
        }

        public Builder(int id, Plan plan, Limit limit, Period period) {
            super(id, plan, limit, period);
        }

        @Override
        public RelationPlanLimitPeriod build() {
            return new RelationPlanLimitPeriod(RelationPlanLimitPeriod.class, this);
        }

        public Builder setDeleted(int deleted) {
            this.deleted = deleted;

            return this;
        }

        /**
         * Each setter writes the inherited builder field and returns this Builder, so chained
         * calls keep access to setDeleted and build.
         */
        @Override
        @CallSuper
        public Builder setId(int id) {
            this.id = id;

            return this;
        }

        @Override
        @CallSuper
        public Builder setLimit(Limit limit) {
            this.limit = limit;

            return this;
        }

        @Override
        @CallSuper
        public Builder setPeriod(Period period) {
            this.period = period;

            return this;
        }

        @Override
        @CallSuper
        public Builder setPlan(Plan plan) {
            this.plan = plan;

            return this;
        }
    }

    public RelationPlanLimitPeriod(Class relationClass) {
        super(relationClass);
    }

    /**
     * The deleted value goes both into this class's own field, read by getDeleted, and through the
     * inherited setDeleted.
     */
    public RelationPlanLimitPeriod(Class relationClass, Builder builder) {
        super(relationClass, builder);

        this.deleted = builder.deleted;
        setDeleted(builder.deleted);
    }
}

package com.zalrobex.tutarifa.classic.models;

import android.text.format.DateUtils;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.fewlaps.quitnowcache.QNCache;
import com.j256.ormlite.field.DatabaseField;

/**
 * A row linking a plan, a period and a limit. The foreign fields start with only their ids, and
 * the getters fill them from cache or database.
 */
public abstract class LimitFromRelation {

    // Columns
    @DatabaseField(id = true, columnName = "_id")
    private String id;

    @DatabaseField(canBeNull = false, columnName = Field.PERIOD_ID, foreign = true)
    private Period period;

    @DatabaseField(canBeNull = false, columnName = Field.PLAN_ID, foreign = true)
    private PlanFromRelation plan;

    @DatabaseField(canBeNull = false, columnName = Field.LIMIT_ID, foreign = true)
    private Limit limit;

    // Methods

    /**
     * Returns the limit from the cache. On a cache miss the limit is refreshed from the database
     * and cached for one hour.
     */
    public Limit getLimit(){
        QNCache cache = WeplanCache.getInstance().getCache();
        // Must match Limit.getLimitCacheKey(), for example "Limit.42".
        String key = Limit.LIMIT_CACHE_KEY +"."+this.limit.getId();
        Limit cachedLimit = (Limit)cache.get(key);
        if (cachedLimit != null){
            // The field is swapped for the cached instance, so later callers share that object.
            this.limit = cachedLimit;
        } else {
            this.limit.refresh();
            // One hour is 3,600,000 ms.
            cache.set(key, this.limit, 1 * DateUtils.HOUR_IN_MILLIS);
        }
        return this.limit;
    }

    /**
     * Returns the period from the cache. On a cache miss the period is refreshed from the database
     * and cached for one hour.
     */
    public Period getPeriod(){
        QNCache cache = WeplanCache.getInstance().getCache();
        // For example, period id 7 gives the key "Period.7".
        String key = "Period"+"."+this.period.getId();
        Period cachedPeriod = (Period)cache.get(key);
        if (cachedPeriod != null){
            this.period = cachedPeriod;
        } else {
            this.period.refresh();
            cache.set(key, this.period, 1 * DateUtils.HOUR_IN_MILLIS);
        }
        return this.period;
    }

    public static final class Field {

        public static final String PLAN_ID = "id_plan";
        public static final String PERIOD_ID = "id_period";
        public static final String LIMIT_ID = "id_limit";
    }
}

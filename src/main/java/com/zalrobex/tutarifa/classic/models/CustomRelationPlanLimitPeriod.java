/*
 * Stores one link between a custom plan, a custom limit and a period in
 * custom_relation_plan_limit_period, and serializes it to JSON with short Gson keys. The limit and
 * period getters use the shared WeplanCache. A cache hit replaces the held object with the cached
 * one; a miss reloads the object from the database and caches it for an hour. Static helpers give
 * the generic BaseRelationPlanLimitPeriod.Do utilities this class, so they query its table.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable (tableName = "custom_relation_plan_limit_period")
public class CustomRelationPlanLimitPeriod extends BaseRelationPlanLimitPeriod<CustomPlan, CustomLimit, Period> {

    @Expose
    @SerializedName("i")
    @DatabaseField (columnName = "_id", allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    // All three foreign columns refuse null and are stored as the related row's id, with the
    // object loaded automatically when read.
    @Expose
    @SerializedName("pl")
    @DatabaseField (columnName = "id_plan", foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private CustomPlan customPlan;

    @Expose
    @SerializedName("l")
    @DatabaseField (columnName = "id_limit", foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private CustomLimit customLimit;

    @Expose
    @SerializedName("p")
    @DatabaseField (columnName = "id_period", foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private Period period;

    @Override
    public void setPeriod(Period period) {
        this.period = period;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    public CustomRelationPlanLimitPeriod() {
        super(CustomRelationPlanLimitPeriod.class);
    }

    // Gathers the country's active custom plans and every custom limit with a barring type, then
    // lets the generic helper count the plans that use one.
    public static long countPlansWithBarringByCountry(Country country) {
        List<CustomPlan> plans = CustomPlan.doUtils().getActivePlansByCountry(country);
        List<CustomLimit> limits = CustomLimit.utils().getAllLimitsWithAnyTypeBarring();
        return utils()
                .countPlansWithBarringByCountry(plans, limits);
    }

    public static BaseORMLite.Query<CustomRelationPlanLimitPeriod> doQuery() {
        return BaseORMLite.doQuery(CustomRelationPlanLimitPeriod.class);
    }

    public static BaseRelationPlanLimitPeriod.Do<CustomRelationPlanLimitPeriod> utils() {
        return new BaseRelationPlanLimitPeriod.Do<>(CustomRelationPlanLimitPeriod.class);
    }

    @Override
    public CustomLimit getLimit() {
        // The key carries the limit id, for example CustomLimit.42, so every relation pointing at
        // limit 42 shares one cached object.
        String key = "CustomLimit." + customLimit.getId();
        CustomLimit cached = (CustomLimit) WeplanCache.getInstance().getCache().get(key);
        // On a hit the field is swapped for the cached instance, so later reads and changes go to
        // that shared object.
        if (cached != null)
            return customLimit = cached;
        // Reloads the limit's columns from the database before caching it.
        customLimit.refresh();
        // cached for one hour
        WeplanCache.getInstance().getCache().set(key, customLimit, 3600000);
        return customLimit;
    }

    @Override
    public Period getPeriod() {
        // Same scheme as getLimit, keyed as Period.<id> and cached for 3600000 ms.
        String key = "Period." + period.getId();
        Period cached = (Period) WeplanCache.getInstance().getCache().get(key);
        if (cached != null)
            return period = cached;
        period.refresh();
        WeplanCache.getInstance().getCache().set(key, period, 3600000);
        return  period;
    }

    @Override
    public CustomPlan getPlan() {
        return customPlan;
    }

    public void refresh() {
        // Reloads this row only while the limit reference is unset; a row that is already loaded
        // is left as is.
        if (customLimit == null) refresh(this);

    }

    @Override
    protected RuntimeExceptionDao<CustomRelationPlanLimitPeriod, Integer> getDao() {
        return BaseORMLite.getDao(CustomRelationPlanLimitPeriod.class);
    }

    public static class Builder extends BaseRelationPlanLimitPeriod.Builder<CustomPlan, CustomLimit, Period> {

        public Builder(CustomRelationPlanLimitPeriod source) {
            super(source);
        }

        public Builder(int id, CustomPlan plan, CustomLimit limit, Period period) {
            super(id, plan, limit, period);
        }

        @Override
        public CustomRelationPlanLimitPeriod build() {
            return new CustomRelationPlanLimitPeriod(this);
        }
    }

    public CustomRelationPlanLimitPeriod(Builder builder) {
        super(CustomRelationPlanLimitPeriod.class, builder);
    }

    public void save() {
        save(this);
    }

    @Override
    public void setPlan(CustomPlan plan) {
        customPlan = plan;
    }

    @Override
    public void setLimit(CustomLimit limit) {
        customLimit = limit;
    }
}

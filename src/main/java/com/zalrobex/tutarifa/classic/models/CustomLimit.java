/*
 * Binds BaseLimit's shared limit logic to user-defined limits stored in custom_limit. utils
 * configures the generic helper with this family's table and column names. The DAO, refresh and
 * save overrides route the base class to the CustomLimit table.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "custom_limit")
public class CustomLimit extends BaseLimit<CustomLimit> {

    public static final String LIMIT_CACHE_KEY = "CustomLimit";

    public CustomLimit() {
        super(CustomLimit.class);
    }

    public static BaseORMLite.Query<CustomLimit> doQuery() {
        return BaseORMLite.doQuery(CustomLimit.class);
    }

    /**
     * These names must match the columns declared by CustomRelationPlanLimitPeriod, which joins
     * plans, limits and periods.
     */
    public static BaseLimit.Do<CustomLimit> utils() {
        return BaseLimit.doUtils(CustomLimit.class)
                .setTableRelationPlanLimitPeriod("custom_relation_plan_limit_period")
                .setTableLimit("custom_limit")
                .setRelationPlanLimitPeriodFieldLimitId("id_limit")
                .setRelationPlanLimitPeriodFieldPlanId("id_plan")
                .setRelationPlanLimitPeriodFieldPeriodId("id_period");
    }

    public static class Builder extends BaseLimit.Builder<CustomLimit> {
        public Builder(CustomLimit limit) {
            super(limit);
        }

        public Builder(int limitId) {
            super(limitId);
        }

        @Override
        public CustomLimit build() {
            // A limit is built only after the builder passes the base class's validate step.
            validate();
            return new CustomLimit(this);
        }
    }

    public CustomLimit(Builder builder) {
        super(CustomLimit.class, builder);
    }

    @Override
    protected RuntimeExceptionDao<CustomLimit, Integer> getDao() {
        return BaseORMLite.getDao(CustomLimit.class);
    }

    @Override
    public boolean isCustomLimit() {
        // Lets shared BaseLimit code tell custom limits apart from other limit kinds.
        return true;
    }

    @Override
    public void refresh() {
        refresh(this);
    }

    public boolean save() {
        return save(this);
    }
}

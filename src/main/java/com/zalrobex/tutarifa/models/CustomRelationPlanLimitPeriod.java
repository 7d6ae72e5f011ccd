/*
 * Maps the custom_relation_plan_limit_period table through ORMLite. Each row ties one CustomPlan,
 * one CustomLimit and one CustomPeriod together by their ids. Rows like this let one plan be
 * linked to several limit and period pairs. getDao gives static access, and the accessors hold no
 * logic.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "custom_relation_plan_limit_period")
public class CustomRelationPlanLimitPeriod extends WeplanModel {

    public static final String FIELD_ID_CUSTOM_PLAN = "id_custom_plan";

    public static final String FIELD_ID_CUSTOM_LIMIT = "id_custom_limit";

    public static final String FIELD_ID_CUSTOM_PERIOD = "id_custom_period";

    /**
     * Generated when left at 0; allowGeneratedIdInsert keeps an explicit id.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * None of the three reference columns sets canBeNull = false, so a row can be created with any
     * of them missing.
     */
    @DatabaseField(columnName = FIELD_ID_CUSTOM_PLAN)
    private CustomPlan customPlan;

    @DatabaseField(columnName = FIELD_ID_CUSTOM_LIMIT)
    private CustomLimit customLimit;

    @DatabaseField(columnName = FIELD_ID_CUSTOM_PERIOD)
    private CustomPeriod customPeriod;

    public static RuntimeExceptionDao<CustomRelationPlanLimitPeriod, Integer> getDao() {
        return DatabaseHelper.getInstance()
                .getRuntimeExceptionDao(CustomRelationPlanLimitPeriod.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CustomPlan getCustomPlan() {
        return customPlan;
    }

    public void setCustomPlan(CustomPlan customPlan) {
        this.customPlan = customPlan;
    }
    
    public CustomLimit getCustomLimit() {
        return customLimit;
    }

    public void setCustomLimit(CustomLimit customLimit) {
        this.customLimit = customLimit;
    }

    public CustomPeriod getCustomPeriod() {
        return customPeriod;
    }

    public void setCustomPeriod(CustomPeriod customPeriod) {
        this.customPeriod = customPeriod;
    }

}

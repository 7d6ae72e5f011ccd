/*
 * Defines a SQLite view over plan-limit relations limited to limit types 2 and 5, and maps its
 * rows, adding a flag for periods -1 and -3.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "relation_plan_sms_limit")
public class SmsLimitFromRelation extends LimitFromRelation {
    public static final class Field {
        public static final String HAS_ALL_REST_PERIOD ="has_all_rest_period";
    }
    public static void createRelationPlanSmsLimitView(){
        // The composite _id joins plan and limit ids, so plan 12 and limit 7 give "12_7". IF NOT
        // EXISTS makes repeated calls do nothing, but it also keeps an older view definition in
        // place.
        String sql = "CREATE VIEW IF NOT EXISTS " +
                "relation_plan_sms_limit" + " AS " +
                "SELECT (id_plan || '_' || id_limit) AS _id, id_plan, id_limit, id_period, " +
                "id_period IN (-1, -3) as " + Field.HAS_ALL_REST_PERIOD + " " +
                "FROM " + "relation_plan_limit_period" + " r " +
                "LEFT JOIN " + "`" + "limit" + "` l " +
                " ON r." + "id_limit" +
                " = l." + "_id" + " " +
                "WHERE l." + "type" + " IN (" +
                "2" + ", " +
                "5" + ") " +
                "ORDER BY " +
                "r." + "id_plan" +
                ", l." + "type" +
                ", l." + "_id" + ";";

        PlanFromRelation.getDao().executeRawNoArgs(sql);
    }

    @DatabaseField(columnName = Field.HAS_ALL_REST_PERIOD)
    private int hasAllRestPeriod;

    public boolean hasAllRestPeriod(){
        // The view's IN test yields 1 or 0, so only 1 means true.
        return hasAllRestPeriod == 1;
    }
}

/*
 * Reads call-related plan-limit pairs from a database view, which createRelationPlanCallLimitView
 * must create before this class is queried.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "relation_plan_call_limit")
public class CallLimitFromRelation extends LimitFromRelation {

    @DatabaseField(columnName = Field.HAS_ALL_REST_PERIOD)
    private int hasAllRestPeriod;


    public boolean hasAllRestPeriod() {
        return hasAllRestPeriod==1;
    }

    /*                      DATABASE                          */

    public static void createRelationPlanCallLimitView() {
        // The view keeps limits of type 1 or 4, builds _id from the plan and limit ids joined by
        // an underscore (plan 3 and limit 17 give 3_17), and sets has_all_rest_period to 1 for
        // period ids -1 or -3, else 0.
        PlanFromRelation.getDao().executeRawNoArgs("CREATE VIEW IF NOT EXISTS relation_plan_call_limit AS " +
                "SELECT (id_plan || '_' || id_limit) AS _id, id_plan, id_limit, id_period, id_period IN (-1, -3) as has_all_rest_period " +
                "FROM relation_plan_limit_period r LEFT JOIN `limit` l  " +
                "ON r.id_limit = l._id " +
                "WHERE l.type IN (1, 4) " +
                "ORDER BY r.id_plan, l.type, l._id;");
    }


    /*                      Field                       */
    public static final class Field {

        public static final String HAS_ALL_REST_PERIOD = "has_all_rest_period";
    }

}

/*
 * Maps the read-only relation_plan_data_limit view, which createRelationPlanDataLimitView defines
 * over relation_plan_limit_period rows whose limit type is 3 or 6.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "relation_plan_data_limit")
public class DataLimitFromRelation extends LimitFromRelation {

    public static void createRelationPlanDataLimitView() {
        // IF NOT EXISTS lets repeated calls pass without error. _id joins the plan and limit ids,
        // so plan 12 with limit 40 gives 12_40, and has_all_rest_period is 1 when id_period is -1
        // or -3.
        PlanFromRelation.getDao().executeRawNoArgs(
                "CREATE VIEW IF NOT EXISTS relation_plan_data_limit " +
                        "AS SELECT (id_plan || '_' || id_limit) AS _id, id_plan, id_limit, id_period, id_period IN (-1, -3) as has_all_rest_period FROM relation_plan_limit_period r " +
                        "LEFT JOIN `limit` l " +
                        " ON r.id_limit = l._id " +
                        "WHERE l.type IN (3, " +
                        "6) " +
                        "ORDER BY r.id_plan, l.type, l._id;");
    }
}

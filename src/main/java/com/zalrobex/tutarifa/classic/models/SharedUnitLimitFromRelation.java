/*
 * Maps a read-only SQL view of plan-to-limit relations to an ORMLite entity.
 */
package com.zalrobex.tutarifa.classic.models;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "relation_plan_shared_unit_limit")
public class SharedUnitLimitFromRelation extends LimitFromRelation {

    /**
     * Create relation view between plan, shared unit limit and period
     */
    public static void createRelationPlanSharedUnitLimitView() {
        // IF NOT EXISTS makes repeat calls harmless. The view name matches this class's
        // @DatabaseTable so ORMLite reads it as a table. _id joins the two ids, so plan 12 with
        // limit 5 gives "12_5". The WHERE on l.type drops rows the LEFT JOIN left unmatched.
        // has_all_rest_period is 1 when id_period is -1 or -3, and 0 otherwise.
        PlanFromRelation.getDao().executeRawNoArgs(
            "CREATE VIEW IF NOT EXISTS relation_plan_shared_unit_limit AS " +
                "SELECT (id_plan || '_' || id_limit) AS _id, id_plan, id_limit, id_period, id_period IN (-1, -3) as has_all_rest_period " +
                "FROM relation_plan_limit_period r " +
                "LEFT JOIN `limit` l " +
                " ON r.id_limit = l._id " +
                "WHERE l.type = 7 " +
                "ORDER BY r.id_plan, l.type, l._id;");
    }

}

/*
 * Base class for data sources that scope their queries to one relation line plan, holding only its
 * integer id. Every constructor funnels into the int one. A missing plan or the no-argument form
 * stores -1.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

public abstract class RelationLinePlanDependentDataSource {

    public static final int UNKNOWN_RELATION_LINE_PLAN_ID = -1;

    private int idRelationLinePlan;

    public RelationLinePlanDependentDataSource() {
        this(UNKNOWN_RELATION_LINE_PLAN_ID);
    }

    public RelationLinePlanDependentDataSource(RelationLinePlan relationLinePlan) {
        this(getIdFromRelationLinePlan(relationLinePlan));
    }

    public RelationLinePlanDependentDataSource(int relationLinePlanId) {
        idRelationLinePlan = relationLinePlanId;
    }

    private static int getIdFromRelationLinePlan(RelationLinePlan relationLinePlan) {
        // A null plan maps to -1 instead of throwing.
        return relationLinePlan != null ? relationLinePlan.getId() : UNKNOWN_RELATION_LINE_PLAN_ID;
    }

    public int getRelationLinePlanId() {
        return idRelationLinePlan;
    }
}

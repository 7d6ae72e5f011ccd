/*
 * Adds a fixed relation line plan id to the SQL data source, taken at construction from an id, a
 * plan object or nothing, with -1 standing for no plan.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

public abstract class RelationLinePlanDependantBasicDataSource<ADAPTER, RAW> extends SqlBasicDataSource<ADAPTER, RAW> {

    public static final int UNKNOWN_RELATION_LINE_PLAN_ID = -1;

    /**
     * A null plan maps to the unknown id -1 instead of throwing.
     */
    private static int getIdFromRelationLinePlan(RelationLinePlan relationLinePlan) {
        if (relationLinePlan != null) {
            return relationLinePlan.getId();
        } else {
            return UNKNOWN_RELATION_LINE_PLAN_ID;
        }
    }

    private int relationLinePlanId;

    /**
     * Without a plan argument, getRelationLinePlanId reports -1.
     */
    public RelationLinePlanDependantBasicDataSource(Class<RAW> daoKlass) {
        this(daoKlass,
                UNKNOWN_RELATION_LINE_PLAN_ID);
    }

    public RelationLinePlanDependantBasicDataSource(Class<RAW> daoKlass, RelationLinePlan relationLinePlan) {
        this(daoKlass,
                getIdFromRelationLinePlan(relationLinePlan));
    }

    public RelationLinePlanDependantBasicDataSource(Class<RAW> daoKlass, int relationLinePlanId) {
        super(daoKlass);
        this.relationLinePlanId = relationLinePlanId;
    }

    public int getRelationLinePlanId() {
        return this.relationLinePlanId;
    }
}

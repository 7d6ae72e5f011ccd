/*
 * A plan relation that holds only its id, for places where just the id is needed. Every other
 * getter returns null, zero or false. The one exception is getPermanence, which returns the
 * current time on each call.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model;

import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;

import org.joda.time.DateTime;

public class OnlyIdRelationLinePlan implements RelationLinePlanReadable {

    private int id;

    public OnlyIdRelationLinePlan(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public LineReadable getLine() {
        // Callers that follow the line, plan, creation or end date get null and must check for it.
        return null;
    }

    @Override
    public PlanReadable getPlan() {
        return null;
    }

    @Override
    public DateTime getCreationDatetime() {
        return null;
    }

    @Override
    public DateTime getEndDatetime() {
        return null;
    }

    @Override
    public double getQuota() {
        return 0;
    }

    @Override
    public boolean isUpgraded() {
        return false;
    }

    @Override
    public int getBillingDay() {
        return 0;
    }

    @Override
    public DateTime getPermanence() {
        // A fresh timestamp on each call, so two calls can return different values.
        return DateTime.now();
    }

    @Override
    public PlanReadable getActivePlan() {
        return null;
    }

    @Override
    public PlanReadable getCustomPlan() {
        return null;
    }
}

/*
 * Wraps a legacy RelationLinePlan, which links a line to its plans, as a RelationLinePlanReadable.
 * Plans and the line are converted through PlanFactory and LineFactory on every call. The stored
 * date values are wrapped in new Joda DateTime objects. Scalar fields such as quota, billing day
 * and the upgraded flag pass through unchanged.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.LineFactory;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.PlanFactory;

import org.joda.time.DateTime;

public class RelationLinePlanData implements RelationLinePlanReadable {

    private RelationLinePlan relationLinePlan;

    public RelationLinePlanData(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    @Override
    public PlanReadable getActivePlan() {
        // The active, custom and base plans each go through PlanFactory.getPlan, so each call
        // yields a freshly converted readable.
        return PlanFactory.getPlan(relationLinePlan.getActivePlan());
    }

    @Override
    public int getBillingDay() {
        return relationLinePlan.getBillingDay();
    }

    @Override
    public DateTime getCreationDatetime() {
        // Joda's DateTime(Object) constructor treats null as the current instant, so a missing
        // creation date reads as "now". The same applies to the end and permanence dates below.
        return new DateTime(relationLinePlan.getCreationDatetime());
    }

    @Override
    public PlanReadable getCustomPlan() {
        return PlanFactory.getPlan(relationLinePlan.getCustomPlan());
    }

    @Override
    public DateTime getEndDatetime() {
        return new DateTime(relationLinePlan.getEndDatetime());
    }

    @Override
    public int getId() {
        return relationLinePlan.getId();
    }

    @Override
    public LineReadable getLine() {
        // Conversion is delegated to LineFactory, which in turn yields a LineData-style readable
        // with its own account lookup.
        return LineFactory.getLine(relationLinePlan.getLine());
    }

    @Override
    public DateTime getPermanence() {
        return new DateTime(relationLinePlan.getPermanence());
    }

    @Override
    public PlanReadable getPlan() {
        return PlanFactory.getPlan(relationLinePlan.getPlan());
    }

    @Override
    public double getQuota() {
        return relationLinePlan.getQuota();
    }

    @Override
    public boolean isUpgraded() {
        return relationLinePlan.isUpgraded();
    }
}

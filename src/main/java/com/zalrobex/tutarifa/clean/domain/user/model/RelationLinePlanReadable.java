/*
 * Read-only link of a line to its plans: base, active and custom plans, with Joda start, end and
 * permanence dates, plus billing day, quota and an upgrade flag.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

import org.joda.time.DateTime;

public interface RelationLinePlanReadable {
	int getId();
	LineReadable getLine();
	PlanReadable getPlan();
	PlanReadable getActivePlan();
	PlanReadable getCustomPlan();
	DateTime getCreationDatetime();
	DateTime getEndDatetime();
	DateTime getPermanence();
	int getBillingDay();
	double getQuota();
	boolean isUpgraded();
}

/*
 * Contract for loading RelationLinePlan records: all of them grouped by creation day, or the one
 * still open.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.datasources;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

import java.util.List;

public interface RelationLinePlanDataSource {
    List<RelationLinePlan> getAllGroupedByDate(boolean isDesc);
    RelationLinePlan getCurrent();
}

package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalUsageReadable;

/**
 * Declares one query that returns total data usage for tsa and tsb, scoped to a given
 * RelationLinePlan.
 */
public interface TotalUsageRepository {

    TotalUsageReadable getDataUsage(long tsa, long tsb, RelationLinePlan relationLinePlan);
}

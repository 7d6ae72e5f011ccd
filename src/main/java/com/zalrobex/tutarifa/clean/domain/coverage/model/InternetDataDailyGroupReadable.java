/*
 * Read-only view of daily grouped internet usage for a line plan: timestamp, coverage type, bytes
 * in and out, and total duration.
 */
package com.zalrobex.tutarifa.clean.domain.coverage.model;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

public interface InternetDataDailyGroupReadable {

    long getDatetimeInMillis();

    int getIdRelationLinePlan();

    CoverageStat getNetworkCoverageType();

    RelationLinePlan getRelationLinePlan();

    long getTotalBytesIn();

    long getTotalBytesOut();

    long getTotalDuration();

}

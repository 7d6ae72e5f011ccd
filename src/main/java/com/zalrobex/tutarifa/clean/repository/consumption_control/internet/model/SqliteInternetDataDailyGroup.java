/*
 * Wraps one row of a grouped internet usage query, given as an array of column strings, as totals
 * per relation line plan and network type. The network code is turned into its coverage class once
 * at construction, while the plan object is looked up only when requested.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.NetworkExtensions;
import com.zalrobex.tutarifa.clean.domain.coverage.model.InternetDataDailyGroupReadable;

public class SqliteInternetDataDailyGroup implements InternetDataDailyGroupReadable {
    private final int idRelationLinePlan;
    private final CoverageStat networkType;
    private final long totalDuration;
    private final long totalBytesOut;
    private final long totalBytesIn;
    private long datetimeInMillis;

    /**
     * Column order is fixed: plan id, total duration, bytes in, bytes out, network code and, only
     * when groupByDate is true, the date in milliseconds at index 5; otherwise the date stays 0. A
     * null or non-numeric entry throws NumberFormatException.
     */
    public SqliteInternetDataDailyGroup(String[] item, boolean groupByDate) {
        this.idRelationLinePlan = Integer.parseInt(item[0]);
        this.totalDuration = Long.parseLong(item[1]);
        this.totalBytesIn = Long.parseLong(item[2]);
        this.totalBytesOut = Long.parseLong(item[3]);
        this.networkType = NetworkExtensions.INSTANCE.getByValue(Integer.parseInt(item[4])).getCoverage();
        if (groupByDate) {
            this.datetimeInMillis = Long.parseLong(item[5]);
        }
    }

    @Override
    public long getDatetimeInMillis() {
        return this.datetimeInMillis;
    }

    @Override
    public int getIdRelationLinePlan() {
        return this.idRelationLinePlan;
    }

    @Override
    public CoverageStat getNetworkCoverageType() {
        return this.networkType;
    }

    @Override
    public RelationLinePlan getRelationLinePlan() {
        // Queries the plan by id on every call rather than caching it.
        return RelationLinePlan.getById(this.idRelationLinePlan);
    }

    @Override
    public long getTotalBytesIn() {
        return this.totalBytesIn;
    }

    @Override
    public long getTotalBytesOut() {
        return this.totalBytesOut;
    }

    @Override
    public long getTotalDuration() {
        return this.totalDuration;
    }
}

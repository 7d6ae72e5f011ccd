package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

/**
 * Declares one operation that updates app time usage for timeA and timeB.
 */
public interface UpdateAppsTimeUsageRepository {

    void updateTimeUsage(long timeA, long timeB);

}

/*
 * Read-only view of one package's usage stats: first timestamp, foreground time.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model;

public interface UsageStatsReadable {

    long getFirstTimeStamp();

    String getPackageName();

    long getTotalTimeInForeground();

}

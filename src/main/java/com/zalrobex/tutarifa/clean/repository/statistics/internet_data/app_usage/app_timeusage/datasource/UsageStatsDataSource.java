package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageEventsReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageStatsReadable;

import java.util.List;

/**
 * The system's app usage statistics: per-package totals for an interval type (a
 * UsageStatsManager INTERVAL_ constant) and the stream of usage events between two times
 * (epoch milliseconds).
 */
public interface UsageStatsDataSource {

    List<UsageStatsReadable> getUsageStats(int intervalType, long beginTime, long endTime);

    UsageEventsReadable getEvents(long beginTime, long endTime);
}

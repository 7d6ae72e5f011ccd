/*
 * Chooses how app usage statistics are read, depending on the Android version. From Lollipop on it
 * builds a UsageStatsManagerDataSource over the given context. On older releases it returns a
 * nested placeholder that reports no data. Callers get the same UsageStatsDataSource interface
 * either way.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.UsageStatsDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.UsageStatsManagerDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageEventsReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.model.UsageStatsReadable;

import java.util.Collections;
import java.util.List;

public class UsageStatsDataSourceFactory {

    public UsageStatsDataSource createDataSource() {
        return createDataSource(AppWePlan.getInstance().getApplicationContext());
    }

    public UsageStatsDataSource createDataSource(Context context) {
        UsageStatsDataSource usageStats = null;
        // UsageStatsManager was added in Lollipop, so older devices cannot use the real source.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            usageStats = new UsageStatsManagerDataSource(context);
        } else {
            usageStats = new FakeUsageStatsDataSourceFactory();
        }
        return usageStats;
    }

    // Empty data source for versions older than Lollipop
    private static class FakeUsageStatsDataSourceFactory implements UsageStatsDataSource {

        @Override
        public List<UsageStatsReadable> getUsageStats(int bucket, long begin, long end) {
            // Returns an empty immutable list rather than null, so callers can iterate it
            // directly.
            return Collections.emptyList();
        }

        @Override
        public UsageEventsReadable getEvents(long begin, long end) {
            // Events come back as null here, so callers must check for null before reading them.
            return null;
        }
    }
}

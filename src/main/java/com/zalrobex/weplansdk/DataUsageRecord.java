/*
 * Describes a usage record with an activity, a count, a start date and a total duration, and fixes
 * its KPI date to the start date.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface DataUsageRecord extends KpiSample {
    @NotNull
    DetectedActivity getActivity();

    int getCount();

    @Override
    @NotNull
    default WeplanDate getDate() {
        return DataUsageRecordHelper.getDate(this);
    }

    @NotNull
    WeplanDate getStartDate();

    long getTotalDuration();

    public static final class DataUsageRecordHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull DataUsageRecord dataUsageRecord) {
            return dataUsageRecord.getStartDate();
        }

        public static int getIndex(@NotNull DataUsageRecord dataUsageRecord) {
            // Index and label use the KpiSample defaults unchanged.
            return KpiSample.KpiSampleHelper.getIndex(dataUsageRecord);
        }

        @NotNull
        public static String getLabel(@NotNull DataUsageRecord dataUsageRecord) {
            return KpiSample.KpiSampleHelper.getLabel(dataUsageRecord);
        }
    }
}

package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface DataUsageRecord extends SnapshotBase {
    @NotNull
    DetectedActivity getActivity();

    int getCount();

    @Override
    @NotNull
    WeplanDate getDate();

    @NotNull
    WeplanDate getStartDate();

    long getTotalDuration();

    public static final class DataUsageRecordHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull DataUsageRecord dataUsageRecord) {
            // A record's date is its start date. DataUsageSummary inherits this through its own
            // helper.
            return dataUsageRecord.getStartDate();
        }

        public static int getIndex(@NotNull DataUsageRecord dataUsageRecord) {
            // Index and label use the SnapshotBase defaults unchanged.
            return SnapshotBase.KpiSampleHelper.getIndex(dataUsageRecord);
        }

        @NotNull
        public static String getLabel(@NotNull DataUsageRecord dataUsageRecord) {
            return SnapshotBase.KpiSampleHelper.getLabel(dataUsageRecord);
        }
    }
}

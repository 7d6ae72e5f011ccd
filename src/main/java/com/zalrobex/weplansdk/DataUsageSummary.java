/*
 * Extends a usage record with byte totals, a day count and a session count, keeping the record's
 * date rule.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface DataUsageSummary extends KpiData, DataUsageRecord {

    @NotNull
    @Override
    default WeplanDate getDate() {
        return DataUsageSummaryHelper.getDate(this);
    }
    long getBytesIn();

    long getBytesOut();

    int getDays();

    int getSessionCount();

    public static final class DataUsageSummaryHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull DataUsageSummary dataUsageSummary) {
            return DataUsageRecord.DataUsageRecordHelper.getDate(dataUsageSummary);
        }
    }
}

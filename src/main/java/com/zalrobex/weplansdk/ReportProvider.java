/*
 * Builds a named PeriodReport for a date and a daily, weekly or monthly period. Each report
 * carries its generation date, a list of usage windows, and usage windows keyed by an integer
 * slot.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ReportProvider {
    @NotNull
    PeriodReport getReport(@NotNull WeplanDate date, @NotNull ReportPeriod period);

    @NotNull
    String getName();

    enum ReportPeriod {
        Daily,
        Weekly,
        Monthly
    }

    interface PeriodReport {
        @NotNull
        Map<Integer, UsageWindow> getCellsBySlot();

        @NotNull
        WeplanDate getGeneratedDate();

        @NotNull
        List<UsageWindow> getItems();
    }
}

/*
 * A mutable data-usage summary: callers set an int or long value and start and end times in
 * milliseconds. getDate defaults to DataUsageSummaryHelper, reached through ScreenHelper.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface ScreenUpdater extends DataUsageSummary {

    @NotNull
    @Override
    default WeplanDate getDate() {
        return ScreenHelper.getDate(this);
    }

    final class ScreenHelper {
        @NotNull
        public static WeplanDate getDate(@NotNull ScreenUpdater source) {
            return DataUsageSummaryHelper.getDate(source);
        }

    }

    void setIntValue(int value);

    void setLongValue(long value);

    void setStartTime(long millis);

    void setEndTime(long millis);

}

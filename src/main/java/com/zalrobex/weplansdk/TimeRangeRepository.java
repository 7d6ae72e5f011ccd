/*
 * Declares queries over foreground time ranges between two times: a cursor, usage per key by
 * interval type, counts per key, and a summary list built by draining the cursor.
 */
package com.zalrobex.weplansdk;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TimeRangeRepository {

    @SuppressLint("InlinedApi")
    public enum IntervalType {
        INTERVAL_DAILY(0),
        INTERVAL_WEEKLY(1),
        INTERVAL_MONTH(2),
        INTERVAL_YEARLY(3),
        INTERVAL_BEST(4);

        /**
         * A stable numeric code for each interval, 0 to 4, kept apart from the enum ordinal.
         */
        private final int value;

        private IntervalType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    @NotNull
    ForegroundMonitor getTimeRangeCursor(long beginTime, long endTime);

    @NotNull
    Map<String, TimeRange> getUsageMap(@NotNull IntervalType intervalType, long beginTime, long endTime);

    @NotNull
    Map<String, Integer> getCountMap(long beginTime, long endTime);

    /**
     * The default implementation delegates to the helper, so implementers get a list without
     * overriding this method.
     */
    @NotNull
    default List<ForegroundMonitor.ProcessEvent> getSummaryList(long beginTime, long endTime) {
        return TimeRangeRepositoryHelper.toList(this, beginTime, endTime);
    }

    public final class TimeRangeRepositoryHelper {
        @NotNull
        public static List<ForegroundMonitor.ProcessEvent> toList(
                @NotNull TimeRangeRepository timeRangeRepository,
                long beginTime,
                long endTime) {

            List<ForegroundMonitor.ProcessEvent> processEvents = new ArrayList<>();

            ForegroundMonitor cursor = timeRangeRepository.getTimeRangeCursor(beginTime, endTime);
            // Each pass appends the cursor's last event. The loop runs until isForeground()
            // returns false, and the list is empty when it is false at the start.
            while (cursor.isForeground()) {
                processEvents.add(cursor.getLastEvent());
            }

            return processEvents;
        }
    }
}

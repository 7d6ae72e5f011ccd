/*
 * A traffic snapshot that also carries a creation date, period, sample count and granularity in
 * minutes. Its helpers forward to TrafficSnapshotUtils.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GranularTrafficSnapshot extends KpiData, TrafficSnapshot {

    @NotNull
    WeplanDate getCreationDate();

    int getPeriod();

    int getSampleCount();

    int getGranularityInMinutes();

    final class GranularTrafficSnapshotUtils {

        @NotNull
        public static WeplanDate getStartDate(@NotNull GranularTrafficSnapshot granularTrafficSnapshot) {
            return TrafficSnapshotUtils.getStartDate(granularTrafficSnapshot);
        }

        /**
         * Forwards to TrafficSnapshotUtils.getHint, which ignores its argument and returns null,
         * so this always yields null.
         */
        @Nullable
        public static String getHint(@NotNull GranularTrafficSnapshot granularTrafficSnapshot) {
            return TrafficSnapshotUtils.getHint(granularTrafficSnapshot);
        }

    }
}

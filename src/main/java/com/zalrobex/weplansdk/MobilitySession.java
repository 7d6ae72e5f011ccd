/*
 * Describes one mobility session: its detected activity, start, end and last-update dates, speed
 * statistics, launch count, location snapshot and Wi-Fi scan samples. The default getDate reports
 * the start date, so a session is dated by when it began. MobilitySessionDefaults derives the
 * duration and delegates the key and label to KpiSample.KpiSampleHelper.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MobilitySession extends KpiSample {

    @NotNull
    @Override
    default WeplanDate getDate() {
        return MobilitySessionDefaults.getStartDate(this);
    }

    float getAverageSpeed();
    @NotNull WeplanDate getEndDate();
    @NotNull WeplanDate getLastUpdateDate();
    int getLaunches();
    int getGranularity();
    @NotNull DetectedActivity getMobility();
    @NotNull WeplanDate getStartDate();
    long getDurationMillis();
    @NotNull LocationModel getSnapshot();
    float getSpeedStdDev();
    @NotNull List<WifiScanData> getSamples();

    final class MobilitySessionDefaults {

        public static int getDefaultKey(@NotNull MobilitySession mobilitySession) {
            return KpiSample.KpiSampleHelper.getIndex(mobilitySession);
        }

        // Elapsed time between start and end, never negative
        public static long getDurationMillis(@NotNull MobilitySession session) {
            // An end of 5000 ms and a start of 2000 ms give 3000; an end earlier than the start is
            // clamped to 0.
            return Math.max(0L, (session.getEndDate().getMillis() - session.getStartDate().getMillis()));
        }

        @NotNull
        public static String getDefaultDescription(@NotNull MobilitySession session) {
            return KpiSample.KpiSampleHelper.getLabel(session);
        }

        @NotNull
        public static WeplanDate getStartDate(@NotNull MobilitySession session) {
            // This helper calls session.getStartDate(), so an implementation of getStartDate must
            // not call it back, or the two would recurse without end.
            return session.getStartDate();
        }

    }
}

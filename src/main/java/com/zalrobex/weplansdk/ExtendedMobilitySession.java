/*
 * Mobility session extended with KPI data plus an id, a sample count and a granularity level. Its
 * defaults forward the duration and start-date lookups to MobilitySession.MobilitySessionDefaults.
 * The duration is therefore end minus start, clamped at zero.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface ExtendedMobilitySession extends KpiData, MobilitySession {
    int getId();
    int getSampleCount();
    int getGranularityLevel();

    final class ExtendedMobilitySessionDefaults {
        public static long getDurationMillis(@NotNull ExtendedMobilitySession extendedMobilitySession) {
            return MobilitySession.MobilitySessionDefaults.getDurationMillis(extendedMobilitySession);
        }

        @NotNull
        public static WeplanDate getStartDate(@NotNull ExtendedMobilitySession session) {
            return MobilitySession.MobilitySessionDefaults.getStartDate(session);
        }

    }
}

/*
 * Describes a cell-level KPI sample: four nullable JsonEvent cells (primary, secondary, tertiary
 * and neighbor), start and end timestamps, duration and elapsed time, a connection count, several
 * slot and subscription indexes, and a SIM connection status. getDate is declared again so that it
 * is non-null. The nested helpers send SDK version queries to KpiSample's defaults.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellSnapshot extends KpiSample {
    @Nullable
    JsonEvent getPrimaryCell();

    long getStartTimestamp();

    @Nullable
    JsonEvent getSecondaryCell();

    long getEndTimestamp();

    @Nullable
    JsonEvent getTertiaryCell();

    int getConnectionCount();

    int getSubscriptionIndex();

    long getDurationMillis();

    @Nullable
    JsonEvent getNeighborCell();

    @Override
    @NotNull
    WeplanDate getDate();

    int getSimSlotIndex();

    long getElapsedTime();

    int getSlotIndex();

    @NotNull
    SimConnectionStatus getSimConnectionStatus();

    final class DefaultImpls {
        public static int getSdkVersion(@NotNull CellSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersion(snapshot);
        }

        @NotNull
        public static String getSdkVersionName(@NotNull CellSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersionName(snapshot);
        }
    }
}

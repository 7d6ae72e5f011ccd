/*
 * Signal readings for an NR cell: level, strength, timing advance, channel, physical cell id and
 * bandwidth. Its defaults set the network type to CellNetworkType.NR whatever the signal holds.
 * They delegate the source-class lookup to CellSignal.CellSignalUtils.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface NrCellSignal extends CellSignal {
    int getSignalLevel();
    int getSignalStrength();
    int getTimingAdvance();
    int getChannelNumber();
    int getPhysicalCellId();
    int getBandwidth();

    final class NrCellSignalDefaults {
        @NotNull
        public static CellNetworkType getNetworkType(@NotNull NrCellSignal signal) {
            return CellNetworkType.NR;
        }

        @NotNull
        public static Class<?> getSourceClass(@NotNull NrCellSignal signal) {
            return CellSignal.CellSignalUtils.getSignalClass(signal);
        }
    }
}

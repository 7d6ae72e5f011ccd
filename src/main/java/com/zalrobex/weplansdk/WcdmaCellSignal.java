/*
 * WCDMA cell signal readings: RSCP, RSSI, Ec/No and bit error rate. Its defaults set the network
 * type to CellNetworkType.WCDMA. Like the NR variant, they delegate the source-class lookup to
 * CellSignal.CellSignalUtils.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WcdmaCellSignal extends CellSignal {
    int getRscp();
    int getRssi();
    int getEcNo();
    int getBitErrorRate();

    final class WcdmaCellSignalDefaults {
        @NotNull
        public static CellNetworkType getNetworkType(@NotNull WcdmaCellSignal signal) {
            return CellNetworkType.WCDMA;
        }

        @NotNull
        public static Class<?> getSourceClass(@NotNull WcdmaCellSignal signal) {
            return CellSignal.CellSignalUtils.getSignalClass(signal);
        }
    }
}

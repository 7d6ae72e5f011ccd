package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface GsmSignalInfo extends SecondaryCellSignal {
    int getRssi();

    // Default implementations of the inherited interface methods.
    final class DefaultImpls {
        @NotNull
        public static CellNetworkType getCellType(@NotNull GsmSignalInfo cell) {
            // The GSM generation is fixed for every implementation.
            return CellNetworkType.GSM;
        }

        /**
         * Signal RSSI forwards to getRssi, so implementations only supply the raw value.
         */
        public static int getSignalRssi(@NotNull GsmSignalInfo cell) {
            return cell.getRssi();
        }

        @NotNull
        public static Class<?> getSourceClass(@NotNull GsmSignalInfo cell) {
            return SecondaryCellSignal.CellSignalUtils.getCellClass(cell);
        }
    }
}

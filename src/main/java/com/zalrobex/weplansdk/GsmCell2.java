package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface GsmCell2 extends CellSignal3 {
    int getRssi();

    // Default implementations of the inherited interface methods.
    final class DefaultImpls {
        @NotNull
        public static CellNetworkType getCellType(@NotNull GsmCell2 cell) {
            // The GSM generation is fixed for every implementation.
            return CellNetworkType.GSM;
        }

        /**
         * Signal RSSI forwards to getRssi, so implementations only supply the raw value.
         */
        public static int getSignalRssi(@NotNull GsmCell2 cell) {
            return cell.getRssi();
        }

        @NotNull
        public static Class<?> getSourceClass(@NotNull GsmCell2 cell) {
            return CellSignal3.CellSignalUtils.getCellClass(cell);
        }
    }
}

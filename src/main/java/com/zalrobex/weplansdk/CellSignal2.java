package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellSignal2 extends CellSignal3 {

    @Override
    int getDbm();

    /**
     * Fixed fallbacks. Neither one reads any state from the signal passed in.
     */
    final class CellSignalDefaults {
        @NotNull
        public static CellNetworkType getNetworkType(@NotNull CellSignal2 cellSignal) {
            // Always WCDMA, whatever the argument is.
            return CellNetworkType.WCDMA;
        }

        @NotNull
        public static Class<?> getNetworkClass(@NotNull CellSignal2 cellSignal) {
            return CellSignal3.CellSignalUtils.getCellClass(cellSignal);
        }
    }
}

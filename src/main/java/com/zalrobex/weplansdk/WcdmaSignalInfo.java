package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WcdmaSignalInfo extends SecondaryCellSignal {

    @Override
    int getDbm();

    /**
     * Fixed fallbacks. Neither one reads any state from the signal passed in.
     */
    final class CellSignalDefaults {
        @NotNull
        public static CellNetworkType getNetworkType(@NotNull WcdmaSignalInfo cellSignal) {
            // Always WCDMA, whatever the argument is.
            return CellNetworkType.WCDMA;
        }

        @NotNull
        public static Class<?> getNetworkClass(@NotNull WcdmaSignalInfo cellSignal) {
            return SecondaryCellSignal.CellSignalUtils.getCellClass(cellSignal);
        }
    }
}

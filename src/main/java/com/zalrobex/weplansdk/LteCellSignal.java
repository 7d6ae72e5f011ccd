package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface LteCellSignal extends CellSignal {

    /** @deprecated Not used anymore*/
    @kotlin.Deprecated(message = "Not used anymore")
    int getSignalStrength();
    int getRssi();
    int getRsrp();
    int getRsrq();
    int getRssnr();
    int getTimingAdvance();
    int getCqi();

    /**
     * getType always returns LTE regardless of the argument. The signal class follows
     * CellSignalUtils.
     */
    final class LteCellSignalUtils {

        @NotNull
        public static Class<?> getSignalClass(@NotNull LteCellSignal lteCellSignal) {
            return CellSignalUtils.getSignalClass(lteCellSignal);
        }

        @NotNull
        public static CellNetworkType getType(@NotNull LteCellSignal lteCellSignal) {
            return CellNetworkType.LTE;
        }
    }
}

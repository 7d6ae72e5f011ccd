/*
 * Adds GSM-only readings to CellSignal, with helpers that forward to the generic lookups or fix
 * the type.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface GsmCellSignal extends CellSignal {

    /** @deprecated Not used anymore*/
    @kotlin.Deprecated(message = "Not used anymore")
    int getSignalStrength();
    int getBitErrorRate();
    int getTimingAdvance();
    int getRssi();

    final class GsmCellSignalUtils {

        /**
         * Uses the same lookup as any CellSignal, so the class comes from the mapping of the
         * signal's own getType.
         */
        @NotNull
        public static Class<?> getSignalClass(@NotNull GsmCellSignal gsmCellSignal) {
            return CellSignalUtils.getSignalClass(gsmCellSignal);
        }

        public static int getDbm(@NotNull GsmCellSignal gsmCellSignal) {
            return gsmCellSignal.getDbm();
        }

        /**
         * Ignores the argument and always returns GSM, even if the signal's getType reports
         * something else.
         */
        @NotNull
        public static CellNetworkType getType(@NotNull GsmCellSignal gsmCellSignal) {
            return CellNetworkType.GSM;
        }
    }
}

/*
 * Cell signal readings for CDMA and EVDO, with static helpers that resolve the signal class and
 * the network type.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CdmaSignal extends CellSignal {
    int getCdmaDbm();

    int getCdmaEcio();

    int getCdmaLevel();

    int getEvdoDbm();

    int getEvdoEcio();

    int getEvdoLevel();

    int getEvdoSnr();

    final class CdmaSignalKt {

        @NotNull
        public static Class<?> getSignalClass(@NotNull CdmaSignal cdmaSignal) {
            return CellSignal.CellSignalUtils.getSignalClass(cdmaSignal);
        }

        /**
         * Returns CDMA for any argument; the parameter is not read.
         */
        @NotNull
        public static CellNetworkType getNetworkType(@NotNull CdmaSignal cdmaSignal) {
            return CellNetworkType.CDMA;
        }
    }
}

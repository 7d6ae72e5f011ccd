/*
 * A secondary cell signal reading for LTE with RSRP, RSRQ and RSSI values, plus helper defaults.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface LteSignalInfo extends SecondaryCellSignal {

    int getRsrp();
    int getRsrq();
    int getRssi();

    public final static class LteSignalInfoHelper {

        /**
         * Always returns LTE, whatever the argument. The value helper picks RSRP, and getDataClass
         * defers to CellSignalUtils.getCellClass.
         */
        @NotNull
        public static CellNetworkType getLteType(@NotNull final LteSignalInfo lteSignal) {
            return CellNetworkType.LTE;
        }

        public static int getRsrpValue(@NotNull final LteSignalInfo lteSignal) {
            return lteSignal.getRsrp();
        }

        @NotNull
        public static Class<?> getDataClass(@NotNull final LteSignalInfo lteSignal) {
            return SecondaryCellSignal.CellSignalUtils.getCellClass(lteSignal);
        }
    }

}

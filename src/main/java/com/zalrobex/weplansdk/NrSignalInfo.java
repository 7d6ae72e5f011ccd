/*
 * A secondary cell signal reading for NR with CSI-RSRP, SS-RSRP and dBm values, plus helper
 * defaults.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface NrSignalInfo extends SecondaryCellSignal {

    int getNrCsiRsrp();
    int getNrSsRsrp();
    int getNrDbm();

    public final static class NrSignalInfoHelper {

        @NotNull
        public static CellNetworkType getNrType(@NotNull NrSignalInfo nrSignal) {
            return CellNetworkType.NR;
        }

        /**
         * Of the three readings, SS-RSRP is the one returned as the value; CSI-RSRP and dBm are
         * not used here.
         */
        public static int getNrValue(@NotNull NrSignalInfo nrSignal) {
            return nrSignal.getNrSsRsrp();
        }

        @NotNull
        public static Class<?> getDataClass(@NotNull NrSignalInfo nrSignal) {
            return SecondaryCellSignal.CellSignalUtils.getCellClass(nrSignal);
        }
    }

}

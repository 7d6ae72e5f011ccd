/*
 * NR cell identity with code, area and channel fields, plus helpers that map the generic cell id,
 * country code and network code onto the NR fields and build a readable id.
 */
package com.zalrobex.weplansdk;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public interface NrCellIdentity extends SdkCellIdentity {
    @Override
    long getCellId();

    int getMcc();

    int getMnc();

    int getNrArfcn();

    long getNci();

    int getPci();

    int getTac();

    public static final class NrCellIdentityHelper {
        /**
         * The generic cell id is the NCI.
         */
        public static long getCellId(@NotNull NrCellIdentity nrCellIdentity) {
            return nrCellIdentity.getNci();
        }

        public static int getMobileCountryCode(@NotNull NrCellIdentity nrCellIdentity) {
            return nrCellIdentity.getMcc();
        }

        @NotNull
        public static Class<?> getCellClass(@NotNull NrCellIdentity nrCellIdentity) {
            return SdkCellIdentity.CellIdentityUtils.getCellClass(nrCellIdentity);
        }

        public static int getMobileNetworkCode(@NotNull NrCellIdentity nrCellIdentity) {
            return nrCellIdentity.getMnc();
        }

        /**
         * Pads the MCC to 3 digits and the MNC to 2 with leading zeros, never trimming, then
         * appends getCellId; e.g. MCC 7, MNC 1, cell id 12345 gives 007-01-12345, and an MNC of
         * 123 stays 123.
         */
        @NotNull
        public static String getNonEncriptedCellId(@NotNull NrCellIdentity nrCellIdentity) {
            return StringsKt.padStart(String.valueOf(nrCellIdentity.getMcc()), 3, '0') + "-" + StringsKt.padStart(String.valueOf(nrCellIdentity.getMnc()), 2, '0') + "-" + nrCellIdentity.getCellId();
        }

        @NotNull
        public static CellNetworkType getType(@NotNull NrCellIdentity nrCellIdentity) {
            return CellNetworkType.NR;
        }
    }
}

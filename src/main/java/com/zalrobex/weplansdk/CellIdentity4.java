package com.zalrobex.weplansdk;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public interface CellIdentity4 extends CellIdentity3 {
    int getArfcn();

    int getBsic();

    int getCid();

    int getLac();

    int getMcc();

    int getMnc();

    public static final class CellIdentityHelper {
        public static int mccOf(@NotNull CellIdentity4 cellIdentity4) {
            return cellIdentity4.getMcc();
        }

        @NotNull
        public static Class<?> cellClassOf(@NotNull CellIdentity4 cellIdentity4) {
            return CellIdentity3.CellIdentityUtils.getCellClass(cellIdentity4);
        }

        public static int mncOf(@NotNull CellIdentity4 cellIdentity4) {
            return cellIdentity4.getMnc();
        }

        @NotNull
        public static String toIdString(@NotNull CellIdentity4 cellIdentity4) {
            // MCC is zero-padded to 3 digits, MNC to 2, and LAC and CID to 5 each. For example,
            // 214, 7, 123, 4567 gives 214-07-00123-04567. Longer values are kept whole.
            return StringsKt.padStart(String.valueOf(cellIdentity4.getMcc()), 3, '0') + "-" + StringsKt.padStart(String.valueOf(cellIdentity4.getMnc()), 2, '0') + "-" + StringsKt.padStart(String.valueOf(cellIdentity4.getLac()), 5, '0') + "-" + StringsKt.padStart(String.valueOf(cellIdentity4.getCid()), 5, '0');
        }

        @NotNull
        public static CellNetworkType cellTypeOf(@NotNull CellIdentity4 cellIdentity4) {
            // This identity type always reports GSM.
            return CellNetworkType.GSM;
        }
    }
}

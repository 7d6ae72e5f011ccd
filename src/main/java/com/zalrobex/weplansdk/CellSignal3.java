package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellSignal3 {

    @NotNull
    CellNetworkType getCellType();

    int getDbm();

    @NotNull
    Class<?> getCellClass();

    final class CellSignalUtils {
        @NotNull
        public static Class<?> getCellClass(@NotNull CellSignal3 cellSignal) {
            // The class comes from the cell type's secondary mapping, not from the signal object
            // itself.
            return cellSignal.getCellType().getSecondaryMapping().getSignalClass();
        }
    }

}

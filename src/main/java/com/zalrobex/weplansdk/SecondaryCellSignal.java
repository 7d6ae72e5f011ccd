package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SecondaryCellSignal {

    @NotNull
    CellNetworkType getCellType();

    int getDbm();

    @NotNull
    Class<?> getCellClass();

    final class CellSignalUtils {
        @NotNull
        public static Class<?> getCellClass(@NotNull SecondaryCellSignal cellSignal) {
            // The class comes from the cell type's secondary mapping, not from the signal object
            // itself.
            return cellSignal.getCellType().getSecondaryMapping().getSignalClass();
        }
    }

}

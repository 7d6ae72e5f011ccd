package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cell as the telephony sources report it: its identity, its signal and whether it is the cell
 * the device is registered on.
 */
public interface CellDataContainer<IDENTITY, SIGNAL> {

    @NotNull
    CellNetworkType getType();

    @NotNull
    IDENTITY getCellIdentity();

    @Nullable
    SIGNAL getSignalStrength();

    @Nullable
    CellSignal getNeighbourSignal();

    long getCellId();

    /**
     * Int.MAX_VALUE and Long.MAX_VALUE both stand for "no cell id".
     */
    default boolean hasValidCellId() {
        return getCellId() != Integer.MAX_VALUE && getCellId() != Long.MAX_VALUE;
    }

    boolean isPrimary();
}

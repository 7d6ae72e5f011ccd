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

    boolean isPrimary();
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellInfo2 {

    /**
     * Identity and both signals may be null, but getType never is.
     */
    @Nullable
    CellIdentity3 getCellIdentity3();

    @Nullable
    CellSignal getNeighbourSignal();

    long getCellId();

    @Nullable
    CellSignal getSignalStrength();

    @NotNull
    CellNetworkType getType();

}

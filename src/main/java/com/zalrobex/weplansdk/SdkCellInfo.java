package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SdkCellInfo {

    /**
     * Identity and both signals may be null, but getType never is.
     */
    @Nullable
    SdkCellIdentity getCellIdentity();

    @Nullable
    CellSignal getNeighbourSignal();

    long getCellId();

    @Nullable
    CellSignal getSignalStrength();

    @NotNull
    CellNetworkType getType();

}

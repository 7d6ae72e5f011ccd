package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

/**
 * A cell as the SDK stores and sends it: its network type, id, identity and signals.
 */
public interface SdkSerializable {

    CellNetworkType getType();

    long getCellId();

    @Nullable
    SdkCellIdentity getCellIdentity();

    @Nullable
    CellSignal getSignalStrength();

    @Nullable
    CellSignal getNeighbourSignal();
}

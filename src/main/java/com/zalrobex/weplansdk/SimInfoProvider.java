/*
 * Gathers the SIM slot list, the device network state, operator info and known cell identities,
 * all declared non-null.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SimInfoProvider {
    // SIM
    @NotNull List<SubscriptionSlotInfo> getSimInfo();

    @NotNull DeviceSnapshotSource getNetworkState();

    @NotNull OperatorInfo getNetworkInfo();
    // Cells
    @NotNull List<SdkCellIdentity> getCells();

}

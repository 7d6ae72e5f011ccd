package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServiceStateCell {
    @Nullable
    ActiveFlag getActiveFlag();

    /**
     * The cell identity is nullable and may be absent.
     */
    @Nullable
    SdkCellIdentity getCellIdentity();

    @NotNull
    NetworkSwitchType getNetworkSwitchType();

    @NotNull
    NetworkType getNetworkType();

    @NotNull
    NrState getNrState();

    @NotNull
    RoamingType getRoamingType();

    public static final class CellSnapshotDefaults {
        /**
         * By default there is no active flag, so callers must handle null.
         */
        @Nullable
        public static ActiveFlag getActiveFlag(@NotNull ServiceStateCell serviceStateCell) {
            return null;
        }
    }
}

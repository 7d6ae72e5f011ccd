package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Dated cell info paired with the network type it was taken on.
 */
public interface NetworkTypeSnapshot extends DatedCellInfo {

    @NotNull
    TelephonyNetworkType getNetwork();

}

/*
 * Read-only view of a connection: data state, received and sent byte counts, and network and
 * connectivity types.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ConnectionState {
    @NotNull
    RoamingType getDataState();
    long getRxBytes();
    long getTxBytes();
    @NotNull ConnectivityType getNetworkType();
    @NotNull TelephonyNetworkType getConnectivity();
}

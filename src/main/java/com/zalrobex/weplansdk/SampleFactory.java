/*
 * Builds a ping result from a host, an IP version and a round-trip time, or returns null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SampleFactory<T extends PingResult> {

    @Nullable
    T createSample(@NotNull String host,
                   int ipVersion,
                   double rtt);
}

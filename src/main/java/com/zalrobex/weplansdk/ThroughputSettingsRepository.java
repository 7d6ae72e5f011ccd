/*
 * Holds throughput session settings, which are replaced from a ProfileProvider and have a
 * resettable counter. resolveEvent returns settings for a connectivity and network type, possibly
 * null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ThroughputSettingsRepository {
    void resetCounter();
    void updateSettings(@NotNull ProfileProvider profileThroughputSettings);
    @Nullable
    SessionSettings resolveEvent(@NotNull ConnectivityType type, @NotNull TelephonyNetworkType networkType);
}

/*
 * Holds client credentials as network config; the getter may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkConfigHolder {

    void setConfig(@NotNull ClientCredentials credentials);

    @Nullable
    ClientCredentials getConfig();
}

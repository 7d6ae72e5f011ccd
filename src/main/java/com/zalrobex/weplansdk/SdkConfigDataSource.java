package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * get and fetchConfig may both return null, so callers must handle a missing configuration.
 */
public interface SdkConfigDataSource<CONFIG> {
    @Nullable CONFIG get();
    void clearConfig();
    @Nullable CONFIG fetchConfig(@NotNull ClientCredentials credentials);
    void saveConfig(@NotNull ClientCredentials credentials);
}

/*
 * Stores configs, looks one up by a string key, possibly returning null, and clears all entries.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellIdentityCache {
    @Nullable
    BootstrapConfig find(@NotNull String str);

    void save(@NotNull BootstrapConfig bootstrapConfig);

    void clear();
}

/*
 * Hands out the settings, primary, secondary and sync storage objects, and builds a sync
 * repository for a given KpiType.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface RepositoryFactory {
    @NotNull
    Syncable getSettings();

    @NotNull
    Syncable getPrimaryStorage();

    @NotNull
    Syncable getSecondaryStorage();

    @NotNull
    SyncRepositoryBase<?, ?> createRepository(@NotNull KpiType sensorType);

    @NotNull
    ConfigSyncController getSyncStorage();
}

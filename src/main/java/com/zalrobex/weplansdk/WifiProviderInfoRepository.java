package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-id provider configs, with listeners notified on updates.
 */
public interface WifiProviderInfoRepository extends WifiProviderSettingsHolder {

    /**
     * Returns null for an unknown id. Use getOrCreateProvider when a value is required.
     */
    @Nullable BootstrapConfig getProvider(@NotNull String id);

    void addListener(@NotNull ProviderListener listener);

    /**
     * Status and error message may both be null.
     */
    void saveProvider(@NotNull String id, @Nullable RequestResult requestStatus, @Nullable String errorMessage);

    @NotNull BootstrapConfig getOrCreateProvider(@NotNull String id);

    void clearProviders();

    void removeListener(@NotNull ProviderListener listener);

    /**
     * One callback fires for a single updated config, the other for changes to the whole set.
     */
    interface ProviderListener {
        void onProviderUpdated(@NotNull BootstrapConfig bootstrapConfig);
        void onProvidersChanged();
    }
}

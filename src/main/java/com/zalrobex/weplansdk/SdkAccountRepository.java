package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the SDK account: reads it (cached), stores a new one and tracks whether it changed.
 */
public interface SdkAccountRepository {

    @NotNull SdkAccount getSdkAccount();

    void updateSdkAccount(@NotNull SdkAccountReadable sdkAccount);

    void markAccountChanged();

    boolean hasAccountChanged();

    void invalidateCache();
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the latest event of type T detected for one SIM subscription, or null when there is none.
 */
public interface EventGetter<T> {
    @Nullable
    T find(@NotNull SdkSubscription sdkSubscription);
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores web test settings: set accepts any WebTestSettings, while get returns the typed value or
 * null.
 */
public interface Holder<T extends WebTestSettings> {

    void set(@NotNull WebTestSettings settings);

    @Nullable
    T get();

}

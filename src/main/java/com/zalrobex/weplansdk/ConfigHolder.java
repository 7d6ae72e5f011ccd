/*
 * Holds one KpiSettingProvider: reads may return null, and writes take a non-null value.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigHolder {

    @Nullable
    KpiSettingProvider getValue();

    void setValue(@NotNull KpiSettingProvider value);
}

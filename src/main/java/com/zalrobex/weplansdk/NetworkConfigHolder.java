package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkConfigHolder {

    /**
     * Takes non-null credentials, yet getConfig may return null, so readers must check.
     */
    void setConfig(@NotNull Credentials2 credentials);

    @Nullable
    Credentials2 getConfig();
}

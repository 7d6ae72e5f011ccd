package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ActiveAppInfo {
    boolean isEnabled();

    @NotNull
    String getDisplayName();

    /**
     * Uid is a primitive int, so it is always present, unlike a nullable id.
     */
    int getUid();
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MobilityListener2 {
    /**
     * Called with the new mobility status, which is declared non-null.
     */
    void onMobilityChanged(@NotNull DetectedActivity mobility);
}

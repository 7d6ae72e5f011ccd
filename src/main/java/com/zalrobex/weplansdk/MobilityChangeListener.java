package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MobilityChangeListener {
    /**
     * Called with the new mobility status, which is declared non-null.
     */
    void onMobilityChanged(@NotNull DetectedActivity mobility);
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface WifiDataRepository {

    /**
     * May be null, so callers must handle an absent snapshot.
     */
    @Nullable
    WifiData getData();

}

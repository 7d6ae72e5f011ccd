package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PingKpiRepository<PING extends DatedSample> extends KpiRepository<PING> {

    void startPing(@NotNull NetworkSnapshot networkStatus, @NotNull SdkSubscription simInfo);

    /**
     * May return null, so callers must check before use.
     */
    @Nullable
    PING getPing();

}

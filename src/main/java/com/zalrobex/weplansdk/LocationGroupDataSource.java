package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocationGroupDataSource<GROUP extends ExtendedMobilitySession> extends KpiRepository<GROUP> {
    void notifySession(@NotNull MobilitySession mobilitySession, @NotNull SdkSubscription sdkSubscription);

    /**
     * Removes stored entries whose integer ids appear in the list.
     */
    void removeByIds(@NotNull List<Integer> list);
}

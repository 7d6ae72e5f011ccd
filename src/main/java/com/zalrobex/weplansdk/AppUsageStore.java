/*
 * Repository of per-app usage records whose type must also accept network changes. Lookups key on
 * app uid, date, data slot and subscription.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppUsageStore<APP extends AppUsageStore.AppUsageNetworkListener> extends KpiRepository<APP> {

    interface AppUsageNetworkListener extends AppUsage {
        void onNetworkChanged(@NotNull TrafficSnapshot trafficSnapshot, @NotNull AppUsageStats appUsageStats, int dataSlot);
    }

    /**
     * Returns null when nothing matches, whereas createApp is declared to return a non-null
     * record.
     */
    @Nullable
    APP findApp(int appUid, long date, int dataSlot, @NotNull SdkSubscription simInfo);

    @NotNull
    APP createApp(@NotNull WeplanDate date, int dataSlot, @NotNull SdkSubscription simInfo);

    void saveApp(@NotNull APP app);
}

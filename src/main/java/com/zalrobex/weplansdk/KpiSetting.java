/*
 * Supplies optional generation and sync policies, either of which may be null.
 * PolicyDefaults.getDefaultSyncPolicy returns the holder's own sync policy and passes null through
 * unchanged.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KpiSetting {
    @Nullable
    AggregationGranularity getGenPolicy();
    @Nullable
    CollectionSettings getSyncPolicy();

    final class PolicyDefaults {
        @Nullable
        public static CollectionSettings getDefaultSyncPolicy(@NotNull KpiSetting policyHolder) {
            return policyHolder.getSyncPolicy();
        }
    }
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface KpiProvider extends CrudRepository<NetworkSnapshot, DatedSample> {

    /**
     * Defaults ignore the provider and return shared singletons: the ThroughputType2 repository
     * type, no-collection generation and real-time granularity sync.
     */
    final class KpiProviderDefaults {
        @NotNull
        public static SnapshotType<NetworkSnapshot, DatedSample> getDefaultRepository(@NotNull KpiProvider provider) {
            return SnapshotType.ThroughputType2.instance;
        }

        @NotNull
        public static GenerationPolicy getDefaultPolicy(@NotNull KpiProvider provider) {
            return GenerationPolicy.NoCollectionSettings.instance;
        }

        @NotNull
        public static KpiSyncPolicy getDefaultConfig(@NotNull KpiProvider provider) {
            return KpiSyncPolicy.RealTimeGranularity.instance;
        }

    }
}

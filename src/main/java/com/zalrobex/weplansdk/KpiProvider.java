package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface KpiProvider extends CrudRepository<NetworkSnapshot, DatedSample> {

    /**
     * Defaults ignore the provider and return shared singletons: the PingType repository
     * type, no-collection generation and real-time granularity sync.
     */
    final class KpiProviderDefaults {
        @NotNull
        public static SnapshotType<NetworkSnapshot, DatedSample> getDefaultRepository(@NotNull KpiProvider provider) {
            return SnapshotType.PingType.INSTANCE;
        }

        @NotNull
        public static AggregationGranularity getDefaultPolicy(@NotNull KpiProvider provider) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getDefaultConfig(@NotNull KpiProvider provider) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

    }
}

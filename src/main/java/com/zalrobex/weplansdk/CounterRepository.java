/*
 * Repository that stores GlobalThroughputSnapshot data as ThroughputSample items and also carries
 * throughput settings.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CounterRepository extends CrudRepository<GlobalThroughputSnapshot, ThroughputSample>,
        ThroughputSettingsRepository {

    /**
     * Each helper ignores its argument and returns a fixed singleton: the sensor snapshot type,
     * real-time granularity and no collection settings.
     */
    final class CounterRepositoryKt {

        @NotNull
        public static SnapshotType<GlobalThroughputSnapshot, ThroughputSample> getRequestQuery(@NotNull CounterRepository counterRepository) {
            return SnapshotType.SensorType.INSTANCE;
        }

        @NotNull
        public static AggregationGranularity getPolicy(@NotNull CounterRepository counterRepository) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getSettings(@NotNull CounterRepository counterRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }
    }

}

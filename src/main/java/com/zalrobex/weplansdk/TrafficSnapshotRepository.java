/*
 * CRUD repository of traffic snapshots and their granular forms, whose Defaults return fixed
 * singletons and ignore the repository passed in.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface TrafficSnapshotRepository extends CrudRepository<TrafficSnapshot, GranularTrafficSnapshot> {

    public static final class Defaults {
        @NotNull
        public static AggregationGranularity getGenerationPolicy(@NotNull TrafficSnapshotRepository trafficSnapshotRepository) {
            // Hourly granularity, like ScreenUsageRepository, with no collection settings.
            return AggregationGranularity.HourlyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(@NotNull TrafficSnapshotRepository trafficSnapshotRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        /**
         * Links snapshots to granular snapshots through the ConnectionType KPI, while the screen
         * usage repository uses PhoneStateType and the network devices repository uses
         * ChannelType.
         */
        @NotNull
        public static SnapshotType<TrafficSnapshot, GranularTrafficSnapshot> getKpi(@NotNull TrafficSnapshotRepository trafficSnapshotRepository) {
            return SnapshotType.ConnectionType.INSTANCE;
        }
    }
}

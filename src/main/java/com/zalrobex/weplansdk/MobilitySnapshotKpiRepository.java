package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MobilitySnapshotKpiRepository extends CrudRepository<CellDateInfo, ChannelInfoProvider> {

    /**
     * Defaults take the repository as $this: process snapshots, no collection settings and
     * real-time granularity.
     */
    final class MobilitySnapshotKpiRepositoryDefaults {

        @NotNull
        public static SnapshotType<CellDateInfo, ChannelInfoProvider> getRepositoryFactory(@NotNull MobilitySnapshotKpiRepository $this) {
            return SnapshotType.ProcessType.INSTANCE;
        }

        @NotNull
        public static CollectionSettings getMapper(@NotNull MobilitySnapshotKpiRepository $this) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static AggregationGranularity getDataSource(@NotNull MobilitySnapshotKpiRepository $this) {
            // Real-time here, unlike LocationCellKpiRepository, whose default is hourly.
            return AggregationGranularity.RealTimeGranularity.instance;
        }

    }
}

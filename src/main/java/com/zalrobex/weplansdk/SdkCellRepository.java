package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SdkCellRepository extends CrudRepository<CellDateInfo, ChannelInfoProvider> {

    /**
     * Defaults take the repository as $this: process snapshots, no collection settings and
     * real-time granularity.
     */
    final class SdkCellRepositoryDefaults {

        @NotNull
        public static SnapshotType<CellDateInfo, ChannelInfoProvider> getRepositoryFactory(@NotNull SdkCellRepository $this) {
            return SnapshotType.ProcessType.INSTANCE;
        }

        @NotNull
        public static CollectionSettings getMapper(@NotNull SdkCellRepository $this) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static AggregationGranularity getDataSource(@NotNull SdkCellRepository $this) {
            // Real-time here, unlike CellSdkRepository, whose default is hourly.
            return AggregationGranularity.RealTimeGranularity.instance;
        }

    }
}

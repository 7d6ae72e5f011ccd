package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellSdkRepository extends CrudRepository<LocationCellSample, CellEntity>, ConfigRepository {

    /**
     * Defaults: location snapshots, no collection settings and hourly granularity.
     * SdkCellRepository uses process and real-time defaults instead.
     */
    final class CellSdkRepositoryDefaults {

        @NotNull
        public static SnapshotType<LocationCellSample, CellEntity> getRepositoryFactory(@NotNull CellSdkRepository $this) {
            return SnapshotType.LocationType.INSTANCE;
        }

        @NotNull
        public static CollectionSettings getMapper(@NotNull CellSdkRepository $this) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static AggregationGranularity getDataSource(@NotNull CellSdkRepository $this) {
            return AggregationGranularity.HourlyGranularity.instance;
        }
    }
}

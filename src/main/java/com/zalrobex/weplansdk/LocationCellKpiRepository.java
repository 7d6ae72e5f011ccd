package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface LocationCellKpiRepository extends CrudRepository<LocationCellSample, CellEntity>, ConfigRepository {

    /**
     * Defaults: location snapshots, no collection settings and hourly granularity.
     * MobilitySnapshotKpiRepository uses process and real-time defaults instead.
     */
    final class LocationCellKpiRepositoryDefaults {

        @NotNull
        public static SnapshotType<LocationCellSample, CellEntity> getRepositoryFactory(@NotNull LocationCellKpiRepository $this) {
            return SnapshotType.LocationType.INSTANCE;
        }

        @NotNull
        public static CollectionSettings getMapper(@NotNull LocationCellKpiRepository $this) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static AggregationGranularity getDataSource(@NotNull LocationCellKpiRepository $this) {
            return AggregationGranularity.HourlyGranularity.instance;
        }
    }
}

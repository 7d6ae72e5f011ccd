package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface LocationGroupKpiRepository extends CrudRepository<MobilitySession, ExtendedMobilitySession>,
        MutableConfigRepository {

    /**
     * Fixed defaults: service-state snapshots, real-time granularity and no collection settings.
     */
    final class LocationGroupKpiRepositoryKt {

        @NotNull
        public static SnapshotType<MobilitySession, ExtendedMobilitySession> getRequestQuery(@NotNull LocationGroupKpiRepository eventRepository) {
            return SnapshotType.ServiceStateType.INSTANCE;
        }

        @NotNull
        public static AggregationGranularity getPolicy(@NotNull LocationGroupKpiRepository eventRepository) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getSettings(@NotNull LocationGroupKpiRepository eventRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }
    }

}

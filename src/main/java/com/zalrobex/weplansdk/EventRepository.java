package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface EventRepository extends CrudRepository<MobilitySession, ExtendedMobilitySession>,
        MutableConfigRepository {

    /**
     * Fixed defaults: service-state snapshots, real-time granularity and no collection settings.
     */
    final class EventRepositoryKt {

        @NotNull
        public static SnapshotType<MobilitySession, ExtendedMobilitySession> getRequestQuery(@NotNull EventRepository eventRepository) {
            return SnapshotType.ServiceStateType.INSTANCE;
        }

        @NotNull
        public static AggregationGranularity getPolicy(@NotNull EventRepository eventRepository) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getSettings(@NotNull EventRepository eventRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }
    }

}

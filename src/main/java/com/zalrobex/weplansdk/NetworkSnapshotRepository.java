/*
 * CRUD repository of network device samples that also carries schedule settings. Its Defaults fix
 * real-time generation, no collection settings and the channel KPI type, and read the date,
 * samples and enabled state from the repository itself.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NetworkSnapshotRepository extends CrudRepository<NetworkDevicesInfo, SampleCounter>, NetworkDevicesKpiSettingsHolder {

    public static final class Defaults {
        @NotNull
        public static AggregationGranularity getGenerationPolicy(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<NetworkDevicesInfo, SampleCounter> getKpi(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return SnapshotType.ChannelType.INSTANCE;
        }

        /**
         * The date is the repository's last update, samples are all stored entries via getAll, and
         * enabled mirrors isSyncable, so these three follow the stored data while the first three
         * are constants.
         */
        @NotNull
        public static WeplanDate getDate(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return SyncableRepository.DataRepositoryKt.getLastUpdate(networkSnapshotRepository);
        }

        @NotNull
        public static List<SampleCounter> getSamples(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return CrudRepository.DefaultImpls.getAll(networkSnapshotRepository);
        }

        public static boolean isEnabled(@NotNull NetworkSnapshotRepository networkSnapshotRepository) {
            return CrudRepository.DefaultImpls.isSyncable(networkSnapshotRepository);
        }
    }
}

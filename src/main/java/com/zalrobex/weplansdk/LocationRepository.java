/*
 * Repository of AppUsageSnapshot items grouped as CellAppUsage, with static helpers that fix its
 * query type, hourly granularity and settings and pass reads to shared defaults. DefaultSettings
 * supplies the settings that getSettings returns.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocationRepository extends CrudRepository<CellAppUsage, AppUsageSnapshot> {

    final class LocationRepositoryKt {

        @NotNull
        public static SnapshotType<CellAppUsage, AppUsageSnapshot> getQuery(@NotNull LocationRepository locationRepository) {
            return SnapshotType.TrafficType.INSTANCE;
        }

        @NotNull
        public static AggregationGranularity getPolicy(@NotNull LocationRepository locationRepository) {
            return AggregationGranularity.HourlyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getSettings(@NotNull LocationRepository locationRepository) {
            return DefaultSettings.DEFAULT;
        }

        @NotNull
        public static List<AppUsageSnapshot> getAllItems(@NotNull LocationRepository locationRepository) {
            return CrudRepository.DefaultImpls.getAll(locationRepository);
        }

        /**
         * Enabled state is the default syncability check from CrudRepository rather than a
         * separate flag.
         */
        public static boolean isEnabled(@NotNull LocationRepository locationRepository) {
            return CrudRepository.DefaultImpls.isSyncable(locationRepository);
        }

        /**
         * Passes through the shared last-update lookup in SyncableRepository.DataRepositoryKt.
         */
        @NotNull
        public static WeplanDate getLastSyncDate(@NotNull LocationRepository locationRepository) {
            return SyncableRepository.DataRepositoryKt.getLastUpdate(locationRepository);
        }
    }

    /**
     * Returns fixed values: collection limit 5, item limit 1000.
     */
    final class DefaultSettings implements CollectionSettings {

        /**
         * Shared instance; the package-private constructor stops code outside the package from
         * making more.
         */
        public static final DefaultSettings DEFAULT = new DefaultSettings();

        DefaultSettings() {
        }

        @Override
        public int getCollectionLimit() {
            return 5;
        }

        @Override
        public int getItemLimit() {
            return 1000;
        }

        @Override
        public long getTimeNetwork() {
            // The Wi-Fi value, 21600000, is a quarter of this 86400000 network value.
            return 86400000L;
        }

        @Override
        public long getTimeWifi() {
            return 21600000L;
        }
    }
}

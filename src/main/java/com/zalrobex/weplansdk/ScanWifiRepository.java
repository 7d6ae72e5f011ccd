package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ScanWifiRepository extends CrudRepository<AppUsageEvent, AppUsageEventWithPlan> {

    public final static class ScanWifiRepositoryHelper {

        /**
         * Hourly, unlike DataCollectionSource's daily default.
         */
        @NotNull
        public static AggregationGranularity getKpiSettingsDefault(
                @NotNull final ScanWifiRepository crudRepository) {
            return AggregationGranularity.HourlyGranularity.instance;
        }

        /**
         * Ignores its argument. NoCollectionSettings gives a collection limit of 0 and an item
         * limit of 100.
         */
        @NotNull
        public static CollectionSettings getCollectionSettings(
                @NotNull final ScanWifiRepository crudRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<AppUsageEvent, AppUsageEventWithPlan> getSnapshotType(
                @NotNull final ScanWifiRepository crudRepository) {
            return SnapshotType.DeviceInfoType.INSTANCE;
        }

    }

}

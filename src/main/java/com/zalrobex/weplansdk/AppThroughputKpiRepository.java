/*
 * Declares a CRUD repository of AppUsageEvent items paired with AppUsageEventWithPlan, with helper
 * defaults that ignore their repository argument.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppThroughputKpiRepository extends CrudRepository<AppUsageEvent, AppUsageEventWithPlan> {

    public final static class AppThroughputKpiRepositoryHelper {

        /**
         * Hourly, unlike AppCellTrafficKpiRepository's daily default.
         */
        @NotNull
        public static AggregationGranularity getKpiSettingsDefault(
                @NotNull final AppThroughputKpiRepository crudRepository) {
            return AggregationGranularity.HourlyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(
                @NotNull final AppThroughputKpiRepository crudRepository) {
            // Shared NoCollectionSettings singleton: collection limit 0, item limit 100, a
            // 86,400,000 ms network window and a 21,600,000 ms Wi-Fi window.
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<AppUsageEvent, AppUsageEventWithPlan> getSnapshotType(
                @NotNull final AppThroughputKpiRepository crudRepository) {
            // Constant DeviceInfoType instance, whatever repository is passed.
            return SnapshotType.DeviceInfoType.INSTANCE;
        }

    }

}

/*
 * CRUD repository of usage records and summaries whose Defaults fix hourly generation, no
 * collection settings and the phone state KPI type; each default ignores the repository passed in.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ScreenUsageRepository extends CrudRepository<DataUsageRecord, DataUsageSummary> {

    public static final class Defaults {
        @NotNull
        public static AggregationGranularity getGenerationPolicy(@NotNull ScreenUsageRepository dataUsageRepository) {
            return AggregationGranularity.HourlyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(@NotNull ScreenUsageRepository dataUsageRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        /**
         * Links records to summaries through PhoneStateType.
         */
        @NotNull
        public static SnapshotType<DataUsageRecord, DataUsageSummary> getKpi(@NotNull ScreenUsageRepository dataUsageRepository) {
            return SnapshotType.PhoneStateType.INSTANCE;
        }
    }
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface DataUsageRepository extends CrudRepository<DataUsageRecord, DataUsageSummary> {

    public static final class Defaults {
        @NotNull
        public static AggregationGranularity getGenerationPolicy(@NotNull DataUsageRepository dataUsageRepository) {
            // Hourly granularity with no collection settings.
            return AggregationGranularity.HourlyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(@NotNull DataUsageRepository dataUsageRepository) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<DataUsageRecord, DataUsageSummary> getKpi(@NotNull DataUsageRepository dataUsageRepository) {
            // The KPI for data usage is PhoneStateType.
            return SnapshotType.PhoneStateType.INSTANCE;
        }
    }
}

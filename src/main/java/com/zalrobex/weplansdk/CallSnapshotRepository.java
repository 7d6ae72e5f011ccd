/*
 * Stores call snapshots of cell network info against line plan info. The helper gives fixed
 * defaults for such a repository.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CallSnapshotRepository extends CrudRepository<CellNetworkInfo, RelationLinePlanInfo> {

    final class CallSnapshotRepositoryDefaults {
        /**
         * Every call repository gets the same defaults whatever source is passed: real-time
         * granularity, no collection trigger, and the call snapshot type.
         */
        @NotNull
        public static AggregationGranularity getDefaultSettings(@NotNull CallSnapshotRepository source) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getDefaultTrigger(@NotNull CallSnapshotRepository source) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<CellNetworkInfo, RelationLinePlanInfo> getDefaultRepository(
                @NotNull CallSnapshotRepository source) {
            return SnapshotType.CallType.INSTANCE;
        }
    }
}

/*
 * Declares a CRUD repository that pairs AppCellTrafficSnapshot with CellTrafficInfo, plus fixed
 * defaults for it. DefaultCollectionSettings is a shared singleton of collection limits. The
 * helper class returns a constant granularity, settings object and snapshot type, or forwards to
 * existing repository utilities for the last update date and the full item list.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppCellTrafficKpiRepository extends CrudRepository<AppCellTrafficSnapshot, CellTrafficInfo> {

    final class DefaultCollectionSettings implements CollectionSettings {

        /**
         * Shared instance, and the helper's getCollectionSettings returns this same object on
         * every call.
         */
        public static final DefaultCollectionSettings instance = new DefaultCollectionSettings();

        @Override
        public int getCollectionLimit() {
            return 5;
        }

        @Override
        public int getItemLimit() {
            return 1000;
        }

        /**
         * Computed in int arithmetic: 1000*60*60*24*2 = 172,800,000 ms, which fits in an int, then
         * widened to long.
         */
        @Override
        public long getTimeNetwork() {
            // 2 days
            return 1000 * 60 * 60 * 24 * 2;
        }

        /**
         * 86,400,000 ms, half of the network window above.
         */
        @Override
        public long getTimeWifi() {
            // 1 day
            return 1000 * 60 * 60 * 24;
        }
    }

    /**
     * Most helpers ignore the repository argument. The last two delegate to the repository defaults.
     */
    public final class AppCellTrafficKpiRepositoryHelper {

        @NotNull
        public static AggregationGranularity getIndoorKpiSettings(
                @NotNull final AppCellTrafficKpiRepository crudRepository) {
            return AggregationGranularity.DailyGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getCollectionSettings(
                @NotNull final AppCellTrafficKpiRepository crudRepository) {
            return DefaultCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<AppCellTrafficSnapshot, CellTrafficInfo> getDefaultSummaryMapper(
                @NotNull final AppCellTrafficKpiRepository crudRepository) {
            return SnapshotType.NetworkSnapshotType.INSTANCE;
        }

        @NotNull
        public static WeplanDate getDefaultSyncDateOrNow(@NotNull final AppCellTrafficKpiRepository crudRepository) {
           // The result is whatever SyncableRepository.DataRepositoryKt.getLastUpdate gives for
           // this repository; no fallback is applied here.
           return SyncableRepository.DataRepositoryKt.getLastUpdate(crudRepository);
        }

        @NotNull
        public static List<CellTrafficInfo> getDefaultCellTraffic(@NotNull final AppCellTrafficKpiRepository crudRepository) {
            return CrudRepository.DefaultImpls.getAll(crudRepository);
        }
    }

}

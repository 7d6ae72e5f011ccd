/*
 * Sync-aware store of KpiData items: save a batch, read all items or a range bounded by two long
 * values, and apply collection settings.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SyncableRepository<DATA extends KpiData> extends SyncStatus {

    void saveAll(@NotNull List<? extends DATA> list);

    @NotNull
    List<DATA> getAll();

    @NotNull
    List<DATA> getByRange(long from, long to);

    void setSettings(@NotNull CollectionSettings collectionSettings);

    final class DataRepositoryKt {
        /**
         * The last update date comes from SyncStatus.SyncDateUtils.getDateOrNow for this
         * repository.
         */
        @NotNull
        public static <DATA extends KpiData> WeplanDate getLastUpdate(@NotNull SyncableRepository<DATA> dataSyncableRepository) {
            return SyncStatus.SyncDateUtils.INSTANCE.getDateOrNow(dataSyncableRepository);
        }
    }
}

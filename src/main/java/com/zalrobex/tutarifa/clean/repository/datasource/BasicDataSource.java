/*
 * Declares a store of persisted RAW rows built from ADAPTER values on save, with batch saving,
 * deletion by id lists, first-row lookup and marking rows as sent by id.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import java.util.List;

public interface BasicDataSource<ADAPTER, RAW> {
    boolean isEmpty();

    @Nullable
    RAW getFirst();

    void deleteBatch(List<Integer> idList);

    void delete(RAW item);

    void saveRaw(RAW item);

    void saveBatch(List<ADAPTER> adapterList);

    void saveRawBatch(List<RAW> adapterList);

    void save(ADAPTER data);

    void markDataAsSent(List<Integer> idList);
}

package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds cell identities and supports add, clear, threshold-based delete and read-all.
 */
public interface CellRepository2 {
    void add(@NotNull CellIdentity3 cellIdentity3);

    void clear();

    void deleteOlderThan(long j);

    @NotNull
    List<CellIdentity3> get();
}

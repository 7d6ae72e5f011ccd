package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds cell identities sampled at most once per sample time, and supports add, clear and
 * read-all.
 */
public interface CellIdentitySampleRepository {
    void addCellIdentity(@NotNull SdkCellIdentity cellIdentity);

    void clear();

    void setSampleTime(long sampleTimeInMillis);

    @NotNull
    List<SdkCellIdentity> get();
}

/*
 * Declares generic storage for timed internet data. It finds the oldest-first entry, deletes by id
 * in batches and lists or checks for unsent records.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface InternetDataTimedRepository<INTERNET_DATA> {

    /**
     * May be null when there is nothing stored.
     */
    @Nullable
    INTERNET_DATA getFirst();

    void deleteBatch(List<Integer> ids);

    /**
     * Never null; an empty list means nothing is pending.
     */
    @NonNull
    List<INTERNET_DATA> getUnsentData();

    boolean isDataAvailableToSend();

}

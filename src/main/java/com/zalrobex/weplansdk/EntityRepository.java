/*
 * Keeps dated cell entities per SIM subscription, with data status over multi-SIM events; find and
 * findLatest may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntityRepository<T extends DatedCellInfo> extends DataStatusHolder<MultiSimEvent<T>> {

    @Nullable
    T find(@NotNull SdkSubscription simInfo);

    @kotlin.Deprecated(message = "Not tested")
    @Nullable
    T findLatest(@NotNull SdkSubscription simInfo);

    void clear(@NotNull SdkSubscription simInfo);
}

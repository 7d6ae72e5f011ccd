package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KpiSnapshotSource<SNAPSHOT> {

    public interface SnapshotListener<SNAPSHOT> {
        void onSnapshot(SNAPSHOT snapshot, @NotNull SdkSubscription sdkSubscription);
    }

    void addListener(@NotNull SnapshotListener<SNAPSHOT> snapshotListener);

    /**
     * Accepts a nullable Object rather than SNAPSHOT, so implementations must handle null and
     * wrong types.
     */
    void notifySnapshot(@Nullable Object snapshot);
}

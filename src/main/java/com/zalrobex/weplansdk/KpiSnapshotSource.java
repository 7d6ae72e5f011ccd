package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KpiSnapshotSource<SNAPSHOT> {

    public interface SnapshotListener2<SNAPSHOT> {
        void onSnapshot(SNAPSHOT snapshot, @NotNull SdkSubscription sdkSubscription);
    }

    void addListener(@NotNull SnapshotListener2<SNAPSHOT> snapshotListener2);

    /**
     * Accepts a nullable Object rather than SNAPSHOT, so implementations must handle null and
     * wrong types.
     */
    void notifySnapshot(@Nullable Object snapshot);
}

package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventSource {
    void start();
    void addListener(@NotNull ProfileProvider callback);
    /**
     * May return null, so callers must handle a missing cell context.
     */
    @Nullable
    SessionSettings resolveEvent(@NotNull NetworkType2 type, @NotNull NetworkType3 networkType);
}

/*
 * Stores a NetworkSettings model and hands it back typed as MODEL. get may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModelHolder<MODEL extends NetworkSettings> {
    void setModel(@NotNull NetworkSettings model);

    @Nullable
    MODEL get();
}

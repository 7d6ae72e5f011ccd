/*
 * Stores a typed token; get may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TokenHolder<TOKEN extends TokenInfo> {

    void setToken(@NotNull TOKEN token);

    @Nullable TOKEN get();
}

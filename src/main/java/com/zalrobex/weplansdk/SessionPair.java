/*
 * Holds two Lifecycle values, first and second, both declared non-null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SessionPair {

    @NotNull
    Lifecycle getFirst();

    @NotNull
    Lifecycle getSecond();
}

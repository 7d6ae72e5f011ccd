/*
 * Supplies the current white list state as a non-null value.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WhiteListStateProvider {
    @NotNull
    WhiteListState getWhiteListState();
}

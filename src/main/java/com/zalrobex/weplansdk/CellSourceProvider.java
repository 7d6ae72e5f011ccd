/*
 * Supplies the cell source as an EnabledFlag, which may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface CellSourceProvider {

    @Nullable
    EnabledFlag getSource();
}

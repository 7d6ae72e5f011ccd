/*
 * Supplies the current PowerSaveState through getConnection, declared non-null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface PowerSaveStateSource {

    @NotNull
    PowerSaveState getConnection();
}

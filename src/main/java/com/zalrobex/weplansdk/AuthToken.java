/*
 * Supplies a JWT string that is declared non-null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AuthToken {
    @NotNull
    String getJwtToken();
}

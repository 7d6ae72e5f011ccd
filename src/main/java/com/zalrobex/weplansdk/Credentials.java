/*
 * Holds a username and a password, and either one may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface Credentials {
    @Nullable
    String getPassword();

    @Nullable
    String getUsername();
}

/*
 * A read-write string value, declared non-null for both get and set.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface StringValueHolder {
    @NotNull String getValue();
    void setValue(@NotNull String value);
}

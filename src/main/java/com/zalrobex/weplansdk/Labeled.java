/*
 * Exposes a text label that may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface Labeled {
    @Nullable
    String getLabel();
}

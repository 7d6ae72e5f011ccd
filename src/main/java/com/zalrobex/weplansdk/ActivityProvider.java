/*
 * Supplies the current detected activity on demand, never null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ActivityProvider {

    @NotNull
    DetectedActivity getActivity();
}

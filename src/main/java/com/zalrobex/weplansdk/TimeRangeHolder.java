/*
 * Gives access to the TimeRangeRepository used for usage time ranges.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface TimeRangeHolder {

    @NotNull
    TimeRangeRepository get();

}

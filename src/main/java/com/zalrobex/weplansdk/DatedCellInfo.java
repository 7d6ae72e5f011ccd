/*
 * Pairs a non-null date with its non-null subscription.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface DatedCellInfo {
    @NotNull WeplanDate getDate();

    @NotNull SdkSubscription getCellInfo();

}

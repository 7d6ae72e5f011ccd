/*
 * Describes a timed span: the creation, start and end dates are non-null, while the last update,
 * its millisecond form and the delta may be null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TimeRange {
    @NotNull WeplanDate getCreationDate();
    @NotNull WeplanDate getStartDate();
    @NotNull WeplanDate getEndDate();
    @Nullable WeplanDate getLastUpdate();
    @Nullable Long getLastUpdateMillis();
    long getElapsedMillis();
    @Nullable Long getDeltaMillis();
}

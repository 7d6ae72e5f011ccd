/*
 * Describes a usage window for one AppInfoReadable state. Its start, end and creation dates are
 * non-null, while the subscription id, duration, last update and session id may be null. Elapsed
 * millis is a primitive long, so it can never be null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UsageWindow {
    @NotNull
    AppInfoReadable getState();

    @NotNull
    WeplanDate getStartDate();

    @NotNull
    WeplanDate getEndDate();

    @Nullable
    Integer getSubscriptionId();

    @Nullable
    Long getDurationMillis();

    long getElapsedMillis();

    @Nullable
    WeplanDate getLastUpdate();

    @NotNull
    WeplanDate getCreatedDate();

    @Nullable
    Long getSessionId();
}

/*
 * Connection state stamped with a date and elapsed milliseconds, with an optional BootstrapConfig
 * detail that may be null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TimedEvent extends ConnectionState {
    @NotNull
    WeplanDate getDate();
    long getElapsedMillis();
    @Nullable
    BootstrapConfig getDetail();
}

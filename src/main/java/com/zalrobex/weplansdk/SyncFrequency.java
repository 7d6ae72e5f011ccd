/*
 * Lists sync frequencies, each paired with a fixed label returned by getLabel. Note that HOURLY
 * maps to "sync" and PRE_DAY to "last".
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public enum SyncFrequency {
    UNKNOWN("unknown"),
    HOURLY("sync"),
    DAILY("day"),
    INTERVAL("interval"),
    PRE_DAY("last"),
    MINUTELY("minute");

    @NotNull
    private final String label;

    SyncFrequency(String label) {
        this.label = label;
    }

    @NotNull
    public final String getLabel() {
        return this.label;
    }
}

/*
 * Enumerates alarm kinds, each tying a SyncFrequency label used as its group name, a numeric id
 * and a string key for the time it fires at. The ids step by 1000 from 1001, so each constant has
 * a distinct one.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public enum AlarmType {
    UNKNOWN(SyncFrequency.UNKNOWN.getLabel(), 1001, "alarm_unknown_firing_at"),
    SYNC(SyncFrequency.HOURLY.getLabel(), 2001, "alarm_hourly_firing_at"),
    DAILY(SyncFrequency.DAILY.getLabel(), 3001, "alarm_daily_firing_at"),
    INTERVAL(SyncFrequency.INTERVAL.getLabel(), 4001, "alarm_interval_firing_at"),
    PRE_DAY(SyncFrequency.PRE_DAY.getLabel(), 5001, "alarm_preday_firing_at"),
    MINUTELY(SyncFrequency.MINUTELY.getLabel(), 6001, "alarm_minutely_firing_at");


    @NotNull
    private final String firingAtKey;

    private final int id;

    @NotNull
    private final String groupName;

    /**
     * Arguments come in group, id, key order, which differs from the order the fields are declared
     * in.
     */
    AlarmType(@NotNull String groupName, int id, @NotNull String firingAtKey) {
        this.groupName = groupName;
        this.id = id;
        this.firingAtKey = firingAtKey;
    }

    @NotNull
    public final String getFiringAtKey() {
        return this.firingAtKey;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getGroupName() {
        return this.groupName;
    }
}

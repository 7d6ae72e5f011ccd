/*
 * Wraps a FreeAppUsageReadable so that its free and sent flags can be changed without touching the
 * wrapped record. Both flags are copied from the wrapped record once, in the constructor, and are
 * then read from local fields. Every other getter reads through to the wrapped record on each
 * call, so later changes there show up here. The setters affect only this wrapper.
 */
package com.zalrobex.tutarifa.clean.domain.free_apps.model;

import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;

import org.joda.time.DateTime;

public class FreeAppUsageWritable implements FreeAppUsageReadable {
    private boolean isFree;
    private boolean sent;
    /**
     * Must be non-null, since the constructor dereferences it immediately and every delegating
     * getter reads it.
     */
    private FreeAppUsageReadable originalData;

    @Override
    public String getAppName() {
        return originalData.getAppName();
    }

    @Override
    public DateTime getDateTime() {
        return originalData.getDateTime();
    }

    @Override
    public int getIdIpRange() {
        return originalData.getIdIpRange();
    }

    @Override
    public int getLaunches() {
        return originalData.getLaunches();
    }

    @Override
    public long getMobileBytesIn() {
        return originalData.getMobileBytesIn();
    }

    @Override
    public long getMobileBytesOut() {
        return originalData.getMobileBytesOut();
    }

    @Override
    public String getPackageName() {
        return originalData.getPackageName();
    }

    @Override
    public RelationLinePlanReadable getRelationLinePlan() {
        return originalData.getRelationLinePlan();
    }

    @Override
    public long getRoamingBytesIn() {
        return originalData.getRoamingBytesIn();
    }

    @Override
    public long getRoamingBytesOut() {
        return originalData.getRoamingBytesOut();
    }

    @Override
    public long getTimeUsageInMillis() {
        return originalData.getTimeUsageInMillis();
    }

    @Override
    public long getTotalBytesIn() {
        return originalData.getTotalBytesIn();
    }

    @Override
    public long getTotalBytesOut() {
        return originalData.getTotalBytesOut();
    }

    @Override
    public long getTotalConsumption() {
        return originalData.getTotalConsumption();
    }

    @Override
    public int getUid() {
        return originalData.getUid();
    }

    @Override
    public long getWifiBytesIn() {
        return originalData.getWifiBytesIn();
    }

    @Override
    public long getWifiBytesOut() {
        return originalData.getWifiBytesOut();
    }

    @Override
    public boolean hasBeenSent() {
        return sent;
    }

    @Override
    public boolean hasConsumption() {
        return originalData.hasConsumption();
    }

    @Override
    public boolean hasMobileConsumption() {
        return originalData.hasMobileConsumption();
    }

    @Override
    public boolean hasRoamingConsumption() {
        return originalData.hasRoamingConsumption();
    }

    @Override
    public boolean hasUsageStats() {
        return originalData.hasUsageStats();
    }

    @Override
    public boolean hasWifiConsumption() {
        return originalData.hasWifiConsumption();
    }

    /**
     * Returns the local flag, which starts as the wrapped record's value and afterwards changes
     * only through setFree.
     */
    @Override
    public boolean isFree() {
        return isFree;
    }

    /**
     * A null argument throws NullPointerException at the first dereference.
     */
    public FreeAppUsageWritable(FreeAppUsageReadable originalData) {
        this.originalData = originalData;
        this.isFree = originalData.isFree();
        originalData.hasBeenSent();
        this.sent = originalData.hasBeenSent();
    }

    /**
     * Does not write through to the wrapped record. For example, wrapping a record whose isFree()
     * is true and calling setFree(false) makes this wrapper return false while the wrapped record
     * still returns true.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Like setFree, this changes hasBeenSent only on this wrapper.
     */
    public void setSent(boolean sent) {
        this.sent = sent;
    }
}

/*
 * Sentinel record meaning "no stored usage for this package and day". Every reading returns zero,
 * empty text or false, and the date is the current time. It wraps no classic record, so inherited
 * methods that touch one, such as addConsumption, save or getId, must not be called on it.
 * AppUsageDataRepository.addConsumption replaces it before updating.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage;

import org.joda.time.DateTime;

public class EmptyAppUsage extends SqliteAppUsage {

    public EmptyAppUsage() {
        super(null);
    }

    @Override
    public DateTime getDateTime() {
        return new DateTime();
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public int getLaunches() {
        return 0;
    }

    @Override
    public long getMobileBytesIn() {
        return 0L;
    }

    @Override
    public long getMobileBytesOut() {
        return 0L;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public long getRoamingBytesIn() {
        return 0L;
    }

    @Override
    public long getRoamingBytesOut() {
        return 0L;
    }

    @Override
    public long getTimeUsageInMillis() {
        return 0L;
    }

    @Override
    public int getUid() {
        return 0;
    }

    @Override
    public long getWifiBytesIn() {
        return 0L;
    }

    @Override
    public long getWifiBytesOut() {
        return 0L;
    }

    @Override
    public boolean isFree() {
        return false;
    }
}

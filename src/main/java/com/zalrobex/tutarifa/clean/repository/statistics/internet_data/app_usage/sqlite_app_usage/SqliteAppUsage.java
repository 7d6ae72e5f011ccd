/*
 * Adapts a classic AppUsage database record to the AppUsageUpdatable interface. The getters map
 * the record's received and sent counters to bytes in and out for each network. The totals and the
 * has-consumption checks are derived from those six counters. addConsumption adds another reading
 * into the record in memory only; nothing reaches the database until save is called.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage;

import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SqliteAppUsage implements AppUsageUpdatable {

    private AppUsage classicAppUsage;

    public SqliteAppUsage(AppUsage classicAppUsage) {
        this.classicAppUsage = classicAppUsage;
    }

    @Override
    public void addConsumption(AppUsageReadable appUsageReadable) {
        // Each counter is incremented, not replaced: a stored 100 mobile bytes out plus a reading
        // of 40 becomes 140.
        classicAppUsage.setMobileSent(classicAppUsage.getMobileSent() + appUsageReadable.getMobileBytesOut());
        classicAppUsage.setMobileReceived(classicAppUsage.getMobileReceived() + appUsageReadable.getMobileBytesIn());
        classicAppUsage.setWifiSent(classicAppUsage.getWifiSent() + appUsageReadable.getWifiBytesOut());
        classicAppUsage.setWifiReceived(classicAppUsage.getWifiReceived() + appUsageReadable.getWifiBytesIn());
        classicAppUsage.setRoamingSent(classicAppUsage.getRoamingSent() + appUsageReadable.getRoamingBytesOut());
        classicAppUsage.setRoamingReceived(classicAppUsage.getRoamingReceived() + appUsageReadable.getRoamingBytesIn());
        classicAppUsage.setLaunches(classicAppUsage.getLaunches() + appUsageReadable.getLaunches());
        classicAppUsage.setTimeUsage(classicAppUsage.getTimeUsage() + appUsageReadable.getTimeUsageInMillis());
    }

    @Override
    public String getAppName() {
        return classicAppUsage.getAppName();
    }

    @Override
    public DateTime getDateTime() {
        return new DateTime(classicAppUsage.getDate());
    }

    @Override
    public int getId() {
        return classicAppUsage.getId();
    }

    @Override
    public int getLaunches() {
        // The record's launch count is narrowed to int, so values beyond the int range would wrap.
        return (int) classicAppUsage.getLaunches();
    }

    @Override
    public long getMobileBytesIn() {
        return classicAppUsage.getMobileReceived();
    }

    @Override
    public long getMobileBytesOut() {
        return classicAppUsage.getMobileSent();
    }

    @Override
    public String getPackageName() {
        return classicAppUsage.getPackage();
    }

    public AppUsage getRawData() {
        return classicAppUsage;
    }

    @Override
    public int getRelationLinePlanId() {
        RelationLinePlan relationLinePlan = classicAppUsage.getRelationLinePlan();
        // A record with no linked plan reports -1 instead of failing.
        return relationLinePlan != null ? relationLinePlan.getId() : -1;
    }

    @Override
    public long getRoamingBytesIn() {
        return classicAppUsage.getRoamingReceived();
    }

    @Override
    public long getRoamingBytesOut() {
        return classicAppUsage.getRoamingSent();
    }

    @Override
    public long getTimeUsageInMillis() {
        return classicAppUsage.getTimeUsage();
    }

    @Override
    public String getTimeZone() {
        // Reports the device's current default zone, not a zone stored with the record, so the
        // result changes if the device zone changes.
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public long getTotalBytesIn() {
        // Example: 100 mobile, 0 roaming and 50 wifi bytes in give 150.
        return getMobileBytesIn() + getRoamingBytesIn() + getWifiBytesIn();
    }

    @Override
    public long getTotalBytesOut() {
        return getMobileBytesOut() + getRoamingBytesOut() + getWifiBytesOut();
    }

    @Override
    public long getTotalConsumption() {
        // Sum of all six directional counters, which equals getTotalBytesIn plus getTotalBytesOut.
        return getMobileBytesIn() + getMobileBytesOut() + getRoamingBytesIn() + getRoamingBytesOut() + getWifiBytesIn() + getWifiBytesOut();
    }

    @Override
    public int getUid() {
        // The stored uid is narrowed to int.
        return (int) classicAppUsage.getAppUid();
    }

    @Override
    public long getWifiBytesIn() {
        return classicAppUsage.getWifiReceived();
    }

    @Override
    public long getWifiBytesOut() {
        return classicAppUsage.getWifiSent();
    }

    @Override
    public boolean hasConsumption() {
        // True when any of the six byte counters is positive; time usage and launches alone do not
        // count.
        return hasWifiConsumption() || hasMobileConsumption() || hasRoamingConsumption();
    }

    @Override
    public boolean hasMobileConsumption() {
        return getMobileBytesIn() > 0 || getMobileBytesOut() > 0;
    }

    @Override
    public boolean hasRoamingConsumption() {
        return getRoamingBytesIn() > 0 || getRoamingBytesOut() > 0;
    }

    @Override
    public boolean hasWifiConsumption() {
        return getWifiBytesIn() > 0 || getWifiBytesOut() > 0;
    }

    @Override
    public boolean isFree() {
        // Computed on each call by querying CustomFreeApp with the record's plan and package.
        return CustomFreeApp.hasFreeAppsByRelationAndPackage(classicAppUsage.getRelationLinePlan(), getPackageName());
    }

    @Override
    public void save() {
        classicAppUsage.save();
    }

    @Override
    public int getIdIpRange() {
        // Fixed values: records from this class always report 0 for the IP range id and false for
        // usage stats.
        return 0;
    }

    @Override
    public boolean hasUsageStats() {
        return false;
    }
}

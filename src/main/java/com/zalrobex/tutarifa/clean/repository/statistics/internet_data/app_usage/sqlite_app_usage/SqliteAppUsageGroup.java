/*
 * Turns one row of a grouped usage query into a read-only value behind the TimedAppUsageReadable
 * getters. The two-argument constructor parses columns 0 to 11 of the String[] row into fields.
 * The one-argument constructor first runs that parsing and then replaces the default free flag
 * with a lookup of custom free apps by the row's relation line plan id and package. Byte totals
 * and the has*Consumption checks are computed on each call from the six wifi, mobile and roaming
 * counters.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;

import org.joda.time.DateTime;

public class SqliteAppUsageGroup implements TimedAppUsageReadable {

    /**
     * Placeholder for the free flag while the one-argument constructor parses; the lookup that
     * follows overwrites it.
     */
    private static final boolean DEFAULT_FREE_STATUS = false;
    private boolean isFree;
    private int idRelationLinePlan;
    private int appUid;
    private String appName;
    private String appPackage;
    private long usageTimeInMillis;
    private int timesLaunched;
    private long wifiBytesSent;
    private long wifiBytesReceived;
    private long mobileBytesSent;
    private long mobileBytesReceived;
    private long roamingBytesSent;
    private long roamingBytesReceived;

    /**
     * id_rel_line_plan, app_uid, app_name, app_package,
     * IFNULL(sum(time_usage),0), IFNULL(sum(launches),0),
     * IFNULL(sum(wifi_bytes_sent),0), IFNULL(sum(wifi_bytes_received),0),
     * IFNULL(sum(mobile_bytes_sent),0), IFNULL(sum(mobile_bytes_received),0),
     * IFNULL(sum(roaming_bytes_sent),0), IFNULL(sum(roaming_bytes_received),0),
     * is_free
     */
    public SqliteAppUsageGroup(String[] cursor) {
        // Parsing must run first so that idRelationLinePlan and appPackage are set before the
        // free-app lookup reads them.
        this(cursor, DEFAULT_FREE_STATUS);
        isFree = CustomFreeApp.hasFreeAppsByRelationAndPackage(
                RelationLinePlan.getById(idRelationLinePlan),
                appPackage);
    }

    /**
     * The row must hold at least 12 entries in the column order listed above. A shorter array
     * throws ArrayIndexOutOfBoundsException, and a null or non-numeric value at index 0, 1 or 4 to
     * 11 makes parseInt or parseLong throw NumberFormatException. Index 12 (is_free) is not read;
     * freeStatus is used instead.
     */
    public SqliteAppUsageGroup(String[] cursor, boolean freeStatus) {
        this.isFree = freeStatus;
        idRelationLinePlan = Integer.parseInt(cursor[0]);
        appUid = Integer.parseInt(cursor[1]);
        appName = cursor[2];
        appPackage = cursor[3];
        usageTimeInMillis = Long.parseLong(cursor[4]);
        timesLaunched = Integer.parseInt(cursor[5]);
        wifiBytesSent = Long.parseLong(cursor[6]);
        wifiBytesReceived = Long.parseLong(cursor[7]);
        mobileBytesSent = Long.parseLong(cursor[8]);
        mobileBytesReceived = Long.parseLong(cursor[9]);
        roamingBytesSent = Long.parseLong(cursor[10]);
        roamingBytesReceived = Long.parseLong(cursor[11]);
    }

    @Override
    public String getAppName() {
        return appName;
    }

    /**
     * The stored int is widened to long.
     */
    public long getIdRelationLinePlan() {
        return idRelationLinePlan;
    }

    /**
     * A grouped row has no IP range field, so this always reports 0.
     */
    @Override
    public int getIdIpRange() {
        return 0;
    }

    @Override
    public int getLaunches() {
        return timesLaunched;
    }

    @Override
    public long getMobileBytesIn() {
        return mobileBytesReceived;
    }

    @Override
    public long getMobileBytesOut() {
        return mobileBytesSent;
    }

    @Override
    public String getPackageName() {
        return appPackage;
    }

    @Override
    public long getRoamingBytesIn() {
        return roamingBytesReceived;
    }

    @Override
    public long getRoamingBytesOut() {
        return roamingBytesSent;
    }

    @Override
    public long getTimeUsageInMillis() {
        return usageTimeInMillis;
    }

    /**
     * Example: mobile in 100, roaming in 0 and wifi in 50 give 150.
     */
    @Override
    public long getTotalBytesIn() {
        return getMobileBytesIn() + getRoamingBytesIn() + getWifiBytesIn();
    }

    @Override
    public long getTotalBytesOut() {
        return getMobileBytesOut() + getRoamingBytesOut() + getWifiBytesOut();
    }

    /**
     * Equals getTotalBytesIn() plus getTotalBytesOut(); with mobile 100/20, roaming 0/0 and wifi
     * 50/5 (in/out) it is 175.
     */
    @Override
    public long getTotalConsumption() {
        return getMobileBytesIn() + getMobileBytesOut()
                + getRoamingBytesIn() + getRoamingBytesOut()
                + getWifiBytesIn() + getWifiBytesOut();
    }

    @Override
    public int getUid() {
        return appUid;
    }

    @Override
    public long getWifiBytesIn() {
        return wifiBytesReceived;
    }

    @Override
    public long getWifiBytesOut() {
        return wifiBytesSent;
    }

    @Override
    public boolean hasConsumption() {
        // True as soon as any one of the six counters is above zero; zero or negative counters
        // count as no use.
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
        return isFree;
    }

    /**
     * Returns null because a group sums many days, so callers must check for null before using the
     * date.
     */
    @Override
    public DateTime getDateTime() {
        return null;
    }

    @Override
    public boolean hasUsageStats() {
        // Always false for grouped rows.
        return false;
    }
}

/*
 * Captures device-wide traffic counters since boot at construction, with the current relation id,
 * the capture time, the derived boot time and the default time zone, all exposed to Gson under the
 * given names. isValidData checks the captured values.
 */
package com.zalrobex.tutarifa.classic.models;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class InternetDataLastBoot {

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    @Expose
    @SerializedName("wifiBytesIn")
    private double wifiBytesIn;
    @Expose
    @SerializedName("wifiBytesOut")
    private double wifiBytesOut;
    @Expose
    @SerializedName("mobileBytesIn")
    private double mobileBytesIn;
    @Expose
    @SerializedName("mobileBytesOut")
    private double mobileBytesOut;

    @Expose
    @SerializedName("datetime")
    private long timestamp;
    @Expose
    @SerializedName("bootDatetime")
    private long bootTimeStamp;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    public InternetDataLastBoot() {
        this(RelationLinePlan.getCurrent());
    }

    /**
     * A null relation leaves the id at 0, which makes isValidData return false.
     */
    public InternetDataLastBoot(RelationLinePlan relationLinePlan) {
        if (relationLinePlan != null) {
            this.idRelationLinePlan = relationLinePlan.getId();
        }
        initInternetData();
        initDateTimeAndZone();
    }

    private void initDateTimeAndZone() {
        timestamp = DateTime.now().getMillis();
        // Boot time is wall-clock now minus milliseconds elapsed since boot.
        bootTimeStamp = timestamp - SystemClock.elapsedRealtime();
        timezone = DateTimeZone.getDefault().toString();
    }

    private void initInternetData() {
        this.mobileBytesIn = TrafficStats.getMobileRxBytes();
        this.mobileBytesOut = TrafficStats.getMobileTxBytes();

        // Wifi is derived as total minus mobile, so any non-mobile traffic is counted as wifi.
        this.wifiBytesIn = TrafficStats.getTotalRxBytes() - mobileBytesIn;
        this.wifiBytesOut = TrafficStats.getTotalTxBytes() - mobileBytesOut;
    }

    public boolean isValidData() {
        // All four counters must be positive; TrafficStats returns a negative value when counters
        // are unsupported, which fails this check.
        return ((idRelationLinePlan != 0) &&
                (mobileBytesIn > 0) &&
                (mobileBytesOut > 0) &&
                (wifiBytesIn > 0) &&
                (wifiBytesOut > 0));
    }

}

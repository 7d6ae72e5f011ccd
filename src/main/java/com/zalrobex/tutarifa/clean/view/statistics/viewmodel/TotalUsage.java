/*
 * Copies overall usage totals from a TotalUsageReadable. Mobile, Wi-Fi and roaming each become
 * received plus sent. Usage time, VoIP saving and VoIP byte counts are copied unchanged. Values
 * stay numeric so callers can format or combine them.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalUsageReadable;

public class TotalUsage {

    /**
     * These zero initializers are always replaced by the constructor, the only one shown.
     */
    private double mobile = 0;
    private double wifi = 0;
    private double roaming = 0;
    private long timeUsageInMillis = 0;
    private double voipSavingInCents = 0d;
    private double wifiVoip = 0d;
    private double mobileVoip = 0d;

    public TotalUsage(TotalUsageReadable readable) {
        // Each network total is received plus sent, stored as double, e.g. 3000 received and 1000
        // sent gives 4000.0.
        this.mobile = readable.getMobileBytesReceived() + readable.getMobileBytesSent();
        this.wifi = readable.getWifiBytesReceived() + readable.getWifiBytesSent();
        this.roaming = readable.getRoamingBytesReceived() + readable.getRoamingBytesSent();
        this.timeUsageInMillis = readable.getTimeUsageInMillis();
        // VoIP saving and byte counts are copied without summing or tax steps.
        this.voipSavingInCents = readable.getVoipSavingInCents();
        this.wifiVoip = readable.getWifiVoipBytes();
        this.mobileVoip = readable.getMobileVoipBytes();
    }

    public double getMobile() {
        return mobile;
    }

    public double getMobileVoip() {
        return mobileVoip;
    }

    public double getRoaming() {
        return roaming;
    }

    public long getTimeUsageInMillis() {
        return timeUsageInMillis;
    }

    public double getVoipSavingInCents() {
        return voipSavingInCents;
    }

    public double getWifi() {
        return wifi;
    }

    public double getWifiVoip() {
        return wifiVoip;
    }
}

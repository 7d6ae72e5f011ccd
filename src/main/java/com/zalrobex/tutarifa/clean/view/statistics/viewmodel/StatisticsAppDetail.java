/*
 * Builds the detail values for one app from a usage record. These cover Wi-Fi and mobile totals,
 * download and upload amounts, usage time, launch count and a free flag. Every value is computed
 * once in the constructor, and byte values are formatted through Utils.convertDataUnitsFromBytes.
 * The getters then only return the stored results.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;

public class StatisticsAppDetail {

    private String wifiTotal;
    private String wifiDownload;
    private String wifiUpload;

    private String mobileTotal;
    private String mobileDownload;
    private String mobileUpload;

    private String minutes;
    private String launches;

    private boolean isFree;


    public StatisticsAppDetail(TimedAppUsageReadable appUsageReadable) {
        // Total is in plus out, e.g. 2048 bytes in and 1024 out gives 3072. Download and upload
        // format the in and out counts alone.
        this.mobileTotal = getMobileTotalString(appUsageReadable);
        this.mobileDownload = Utils.convertDataUnitsFromBytes(appUsageReadable.getMobileBytesIn(), true);
        this.mobileUpload = Utils.convertDataUnitsFromBytes(appUsageReadable.getMobileBytesOut(), true);

        this.wifiTotal = getWifiTotalString(appUsageReadable);
        this.wifiDownload = Utils.convertDataUnitsFromBytes(appUsageReadable.getWifiBytesIn(), true);
        this.wifiUpload = Utils.convertDataUnitsFromBytes(appUsageReadable.getWifiBytesOut(), true);

        // Lower-cased after formatting, unlike StatisticsAppUsage, which keeps the formatter's
        // case.
        this.minutes = Utils.formatMillisToMinutesAndSeconds(appUsageReadable.getTimeUsageInMillis()).toLowerCase();
        // A bare number with no label, unlike the launches text in StatisticsAppUsage.
        this.launches = String.valueOf(appUsageReadable.getLaunches());

        this.isFree = appUsageReadable.isFree();
    }

    /**
     * Sums before formatting so the total is formatted once, not built from two rounded strings.
     */
    private String getMobileTotalString(TimedAppUsageReadable appUsageReadable) {
        long mobileAmount = appUsageReadable.getMobileBytesIn() + appUsageReadable.getMobileBytesOut();
        return Utils.convertDataUnitsFromBytes(mobileAmount, true);
    }

    private String getWifiTotalString(TimedAppUsageReadable appUsageReadable) {
        long wifiAmount = appUsageReadable.getWifiBytesIn() + appUsageReadable.getWifiBytesOut();
        return Utils.convertDataUnitsFromBytes(wifiAmount, true);
    }

    public String getLaunches() {
        return launches;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getMobileDownload() {
        return mobileDownload;
    }

    public String getMobileTotal() {
        return mobileTotal;
    }

    public String getMobileUpload() {
        return mobileUpload;
    }

    public String getWifiDownload() {
        return wifiDownload;
    }

    public String getWifiTotal() {
        return wifiTotal;
    }

    public String getWifiUpload() {
        return wifiUpload;
    }

    public boolean isFree() {
        return isFree;
    }
}

/*
 * Turns one app's usage record into display values for per-app data consumption. Name, package and
 * icon are held in an AppMainInfo, and Wi-Fi and mobile byte counts become text. The Builder sums
 * bytes in and out per network, then the constructor formats both totals once, so the getters
 * return fixed strings. build refuses a null or empty package name.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;

public class StatisticsAppConsumption implements StatisticsApp, DailySection {

    /**
     * The builder's own AppMainInfo reference, not a copy, so a builder and each object it builds
     * share one instance.
     */
    private AppMainInfo appMainInfo;
    private String wifiAmountFormatted;
    private String mobileAmountFormatted;
    private boolean isFree;

    public StatisticsAppConsumption(Builder builder) {
        this.appMainInfo = builder.appMainInfo;
        // Formatting happens once here, so changing the builder's amounts after build has no
        // effect on this object.
        this.wifiAmountFormatted = Utils.convertDataUnitsFromBytes(builder.wifiAmount, true);
        this.mobileAmountFormatted = Utils.convertDataUnitsFromBytes(builder.mobileAmount, true);
        this.isFree = builder.isFree;
    }

    @Override
    public Drawable getAppIcon() {
        return appMainInfo.getAppIcon();
    }

    public String getMobileAmountFormatted() {
        return mobileAmountFormatted;
    }

    @Override
    public String getName() {
        return appMainInfo.getName();
    }

    @Override
    public String getPackageName() {
        return appMainInfo.getPackageName();
    }

    public String getWifiAmountFormatted() {
        return wifiAmountFormatted;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Always a single space, so app items yield a blank day label.
     */
    @Override
    public String getDay() {
        return " ";
    }

    /**
     * Builder
     */

    public static class Builder implements IBuilder<StatisticsAppConsumption> {

        private AppMainInfo appMainInfo;

        private long wifiAmount;
        private long mobileAmount;
        private boolean isFree;

        /**
         * Each total is in plus out for that network, e.g. Wi-Fi 1000 bytes in and 500 out gives
         * 1500 bytes to format.
         */
        public Builder(TimedAppUsageReadable timedAppUsageReadable) {
            String readableAppName = timedAppUsageReadable.getAppName();
            String readablePackageName = timedAppUsageReadable.getPackageName();
            this.appMainInfo = new AppMainInfo(readableAppName, readablePackageName);

            this.wifiAmount = timedAppUsageReadable.getWifiBytesIn() + timedAppUsageReadable.getWifiBytesOut();
            this.mobileAmount = timedAppUsageReadable.getMobileBytesIn() + timedAppUsageReadable.getMobileBytesOut();
            this.isFree = timedAppUsageReadable.isFree();
        }

        /**
         * Leaves both byte totals at 0 and isFree false, so the built item shows formatted zero
         * amounts.
         */
        public Builder(String appName, String packageName) {
            this.appMainInfo = new AppMainInfo(appName, packageName);
        }

        public Builder setAppIcon(Drawable appIcon) {
            appMainInfo.setAppIcon(appIcon);
            return this;
        }


        @Override
        public StatisticsAppConsumption build() {
            StatisticsAppConsumption statisticsAppUsage = new StatisticsAppConsumption(this);

            // Checked after construction, so a null or empty package name is rejected only when
            // build is called.
            if (TextUtils.isEmpty(statisticsAppUsage.getPackageName())) {
                throw new IllegalArgumentException("StatisticsAppUsage must be contain a package name");
            }

            return statisticsAppUsage;
        }
    }

}

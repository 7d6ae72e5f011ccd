/*
 * Turns one app's usage record into display values for the usage list: name, package and icon via
 * AppMainInfo, usage time text and a launches label. The Builder copies usage time and launch
 * count. The constructor formats both, so the getters return fixed strings. build refuses a null
 * or empty package name.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;

public class StatisticsAppUsage implements StatisticsApp, DailySection {

    /**
     * Same instance as the builder's, so icon changes through the builder also reach items it has
     * built.
     */
    private AppMainInfo appMainInfo;
    private String minutesFormatted;
    private String launchesFormatted;

    public StatisticsAppUsage(Builder builder) {
        this.appMainInfo = builder.appMainInfo;
        // Usage time is formatted from milliseconds by Utils.formatMillisToMinutesAndSeconds and
        // kept in the formatter's case.
        this.minutesFormatted = Utils.formatMillisToMinutesAndSeconds(builder.usageInMillis);
        // Count, a space, then the string resource looked up by the key "general_launches", e.g.
        // 12 launches gives "12 " followed by that text; the resource is read once at
        // construction.
        this.launchesFormatted = String.valueOf(builder.launches) + " " + Utils.getStringFromResource("general_launches");
    }

    @Override
    public Drawable getAppIcon() {
        return appMainInfo.getAppIcon();
    }

    public String getLaunchesFormatted() {
        return launchesFormatted;
    }

    public String getMinutesFormatted() {
        return minutesFormatted;
    }

    @Override
    public String getName() {
        return appMainInfo.getName();
    }

    @Override
    public String getPackageName() {
        return appMainInfo.getPackageName();
    }

    /**
     * Always a single space, so app items yield a blank day label.
     */
    @Override
    public String getDay() {
        return " ";
    }

    public static class Builder implements IBuilder<StatisticsAppUsage> {

        private AppMainInfo appMainInfo;

        private long usageInMillis;
        private long launches;

        public Builder(TimedAppUsageReadable timedAppUsageReadable) {
            String readableAppName = timedAppUsageReadable.getAppName();
            String readablePackageName = timedAppUsageReadable.getPackageName();
            this.appMainInfo = new AppMainInfo(readableAppName, readablePackageName);

            this.usageInMillis = timedAppUsageReadable.getTimeUsageInMillis();
            this.launches = timedAppUsageReadable.getLaunches();
        }

        /**
         * Leaves usage time and launches at 0, so the built item shows a zero time and "0 " plus
         * the launches text.
         */
        public Builder(String appName, String packageName) {
            this.appMainInfo = new AppMainInfo(appName, packageName);
        }

        public Builder setAppIcon(Drawable appIcon) {
            appMainInfo.setAppIcon(appIcon);
            return this;
        }


        @Override
        public StatisticsAppUsage build() {
            StatisticsAppUsage statisticsAppUsage = new StatisticsAppUsage(this);

            // Checked after construction, so a null or empty package name is rejected only when
            // build is called.
            if (TextUtils.isEmpty(statisticsAppUsage.getPackageName())) {
                throw new IllegalArgumentException("StatisticsAppUsage must be contain a package name");
            }

            return statisticsAppUsage;
        }
    }
}

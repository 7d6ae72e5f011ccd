/*
 * Holds one app's traffic figures: a name, a package name, a uid, and wifi and mobile amounts,
 * plus a list of AppUsage entries. Objects are made through StatisticsAppUsageBuilder. Its
 * constructor takes the two required strings, chained setters fill the optional values, and build
 * copies them into a new object and checks the strings. The fields have no setters, so the values
 * are fixed after construction, though the usage list is kept by reference.
 */
package com.zalrobex.tutarifa.models;

import android.text.TextUtils;

import java.util.List;

public class StatisticsAppUsage {
    private String name;
    private String packageName;
    private long appUid;
    private long wifiAmount;
    private long mobileAmount;
    private List<AppUsage> listAppUsage;

    public StatisticsAppUsage(StatisticsAppUsageBuilder builder) {
        name = builder.name;
        packageName = builder.packageName;
        appUid = builder.appUid;
        wifiAmount = builder.wifiAmount;
        mobileAmount = builder.mobileAmount;
        listAppUsage = builder.listAppUsage;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getAppUid() {
        return appUid;
    }

    public long getWifiAmount() {
        return wifiAmount;
    }

    public long getMobileAmount() {
        return mobileAmount;
    }

    public List<AppUsage> getListAppUsage() {
        return listAppUsage;
    }

    /**
     * Optional values that are never set stay at 0 for the numbers and null for the list.
     */
    public static class StatisticsAppUsageBuilder implements Builder<StatisticsAppUsage> {
        private final String name;
        private final String packageName;
        private long appUid;
        private long wifiAmount;
        private long mobileAmount;
        private List<AppUsage> listAppUsage;

        public StatisticsAppUsageBuilder(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        @Override
        public StatisticsAppUsage build() {
            StatisticsAppUsage statisticsAppUsage = new StatisticsAppUsage(this);
            if (TextUtils.isEmpty(statisticsAppUsage.getName())) {
                throw new IllegalArgumentException("StatisticsAppUsage must be contain a name");
            }

            if (TextUtils.isEmpty(statisticsAppUsage.getPackageName())) {
                throw new IllegalArgumentException("StatisticsAppUsage must be contain a package name");
            }
            return statisticsAppUsage;
        }

        public StatisticsAppUsageBuilder setAppUid(long appUid) {
            this.appUid = appUid;
            return this;
        }

        public StatisticsAppUsageBuilder setWifiAmount(long wifiAmount) {
            this.wifiAmount = wifiAmount;
            return this;
        }

        public StatisticsAppUsageBuilder setMobileAmount(long mobileAmount) {
            this.mobileAmount = mobileAmount;
            return this;
        }

        /**
         * Stores the given list itself, so later changes to that list show in the built object.
         */
        public StatisticsAppUsageBuilder setListAppUsage(List<AppUsage> listAppUsage) {
            this.listAppUsage = listAppUsage;
            return this;
        }
    }
}

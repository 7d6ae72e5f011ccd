package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage;

/**
 * An installed app as the app-usage store records it: its name, package and Linux uid.
 */
public class AppInfo {

    private final String name;
    private final String packageName;
    private final int uid;

    public AppInfo(String name, String packageName, int uid) {
        this.name = name;
        this.packageName = packageName;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }
}

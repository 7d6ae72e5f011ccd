package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.graphics.drawable.Drawable;

/**
 * Name, package and icon of an app as the statistics screens show it. The icon may be set later,
 * once it is loaded.
 */
public class AppMainInfo {

    private final String name;
    private final String packageName;
    private Drawable appIcon;

    public AppMainInfo(String name, String packageName) {
        this(name, packageName, null);
    }

    public AppMainInfo(String name, String packageName, Drawable appIcon) {
        this.name = name;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}

/*
 * Implements the app list and app name lookups on top of the PackageManager, which is taken once
 * from the Context at construction and reused by both methods.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageManagerMarketShareDataSource implements ApplicationInfoDataSource {

    private PackageManager packageManager;

    public PackageManagerMarketShareDataSource(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public List<ApplicationInfo> getApps() {
        // GET_META_DATA asks the system to include each app's meta-data bundle in the returned
        // entries.
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    @Override
    public String getApplicationName(ApplicationInfo applicationInfo) {
        // The label comes back as a CharSequence and is turned into a String here.
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }
}

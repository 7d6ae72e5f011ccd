/*
 * Provides app icons and display names by package name. Each lookup is delegated to an
 * AppDataSource created once at construction.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage;

import android.graphics.drawable.Drawable;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.AppDataSource;

public class AppInfoRepository {

    final AppDataSource appManagerDataSource;

    /**
     * Default wiring uses the application-wide context through AppManagerDataSourceFactory. The
     * other constructor accepts any factory.
     */
    public AppInfoRepository() {
        this(new AppManagerDataSourceFactory());
    }

    public AppInfoRepository(AppManagerDataSourceFactory managerDataSourceFactory) {
        appManagerDataSource = managerDataSourceFactory.createDataSource();
    }

    public Drawable getAppIconByPackageName(String packageName) {
        return appManagerDataSource.getIconByPackageName(packageName);
    }

    public String getAppNameByPackageName(String packageName) {
        return appManagerDataSource.getNameByPackageName(packageName);
    }
}

/*
 * Abstracts reading the list of installed apps and turning one ApplicationInfo entry into its
 * display name.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.marketshare.datasources;

import android.content.pm.ApplicationInfo;

import java.util.List;

public interface ApplicationInfoDataSource {
    List<ApplicationInfo> getApps();
    String getApplicationName(ApplicationInfo applicationInfo);
}

/*
 * Lists installed Android applications and gives a display label for each one.
 */
package com.zalrobex.weplansdk;

import android.content.pm.ApplicationInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InstalledAppsProvider {
    @NotNull
    List<ApplicationInfo> getInstalledApplications();
    @NotNull
    String getAppLabel(@NotNull ApplicationInfo app);
}

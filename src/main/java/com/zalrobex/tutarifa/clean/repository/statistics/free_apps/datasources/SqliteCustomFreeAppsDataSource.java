/*
 * Declares how to read the custom free apps recorded for a line plan, either as a list or as a
 * per-package check.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;

import java.util.List;

public interface SqliteCustomFreeAppsDataSource {

    List<CustomFreeApp> getFreeApps();


    boolean isFreeApp(String packageName);
}

/*
 * Contract for reading free apps: the stored list, their count, summed byte consumption between
 * two millisecond times, and a lookup of whether a package is free.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.ConsumptionReadable;

import java.util.List;

public interface FreeAppsDataSource {

    List<CustomFreeApp> getFreeApps();

    int getFreeAppsCount();

    ConsumptionReadable getFreeConsumptionByDate(long startMillis, long endMillis);

    boolean isFree(String packageName);

}

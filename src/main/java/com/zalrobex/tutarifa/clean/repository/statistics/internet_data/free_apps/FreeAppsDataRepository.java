/*
 * Adapts the data source for one line plan to the FreeAppsRepository interface. The plan id is
 * fixed at construction and handed to a factory that builds the data source, and every query then
 * runs against that source. Only getFreeApps transforms results, wrapping each CustomFreeApp model
 * in a SqliteFreeApp; the other methods pass calls through unchanged.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.ConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources.FreeAppsDataSource;

import java.util.LinkedList;
import java.util.List;

public class FreeAppsDataRepository implements FreeAppsRepository {

    /**
     * Created once in the constructor and shared by every query, so all results belong to the same
     * line plan.
     */
    private final FreeAppsDataSource freeAppsDataSource;

    public FreeAppsDataRepository(int relationLinePlanId) {
        this(new FreeAppsDataSourceFactory(), relationLinePlanId);
    }

    /**
     * Takes the factory as a parameter so a different data source can be supplied; the
     * one-argument constructor uses the default factory.
     */
    public FreeAppsDataRepository(FreeAppsDataSourceFactory freeAppsDataSourceFactory, int relationLinePlanId) {
        this.freeAppsDataSource = freeAppsDataSourceFactory.createDataSource(relationLinePlanId);
    }

    // region FreeAppsRepository
    @Override
    public List<FreeAppReadable> getFreeApps() {
        List<CustomFreeApp> customFreeApps = freeAppsDataSource.getFreeApps();
        // A new list is built on each call, so callers get a mutable list even when the source
        // returns an empty immutable one; order follows the source list.
        List<FreeAppReadable> freeApps = new LinkedList<>();

        for (CustomFreeApp model : customFreeApps) {
            freeApps.add(new SqliteFreeApp(model));
        }

        return freeApps;
    }

    @Override
    public int getFreeAppsCount() {
        return freeAppsDataSource.getFreeAppsCount();
    }

    @Override
    public ConsumptionReadable getFreeConsumptionByDate(long startMillis, long endMillis) {
        return freeAppsDataSource.getFreeConsumptionByDate(startMillis, endMillis);
    }

    @Override
    public boolean isFree(String appPackage) {
        return freeAppsDataSource.isFree(appPackage);
    }
    // endregion
}

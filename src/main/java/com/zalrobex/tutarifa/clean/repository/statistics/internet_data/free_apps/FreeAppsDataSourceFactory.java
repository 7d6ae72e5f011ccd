/*
 * Builds the data source for a line plan id; every call returns a new SQLite-backed instance
 * filtered by that id, and nothing is cached.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources.FreeAppsDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources.SqliteFreeAppsDataSourceByRelationLinePlan;

public class FreeAppsDataSourceFactory {

    public FreeAppsDataSource createDataSource(int relationLinePlanId) {
        return new SqliteFreeAppsDataSourceByRelationLinePlan(relationLinePlanId);
    }
}

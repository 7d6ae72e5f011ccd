/*
 * Builds the custom free-apps data source for one relation line plan. It keeps the plan given at
 * construction and passes it to each new SqliteDataCustomFreeAppsDataSource it creates.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources.SqliteCustomFreeAppsDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources.SqliteDataCustomFreeAppsDataSource;

public class CustomFreeAppsDataSourceFactory {

    private RelationLinePlan relationLinePlan;

    public CustomFreeAppsDataSourceFactory(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    /**
     * Each call returns a new instance. A null plan leaves the data source with the unknown plan
     * id -1.
     */
    public SqliteCustomFreeAppsDataSource createDataSource() {
        return new
                SqliteDataCustomFreeAppsDataSource(relationLinePlan);
    }
}

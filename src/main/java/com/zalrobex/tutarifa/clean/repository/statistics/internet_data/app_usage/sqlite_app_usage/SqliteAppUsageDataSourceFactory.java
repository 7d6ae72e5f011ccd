/*
 * Builds a LocalSqliteAppUsageDataSource for a given relation line plan. It takes either the plan
 * itself or its id, and an id is resolved through RelationLinePlan.getById at construction.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource.LocalSqliteAppUsageDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource.SqliteAppUsageDataSource;

public class SqliteAppUsageDataSourceFactory {

    private RelationLinePlan relationLinePlan;

    public SqliteAppUsageDataSourceFactory(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public SqliteAppUsageDataSource createDataSource() {
        // Each call returns a new data source bound to the same plan.
        return new LocalSqliteAppUsageDataSource(relationLinePlan);
    }

    public SqliteAppUsageDataSourceFactory(int idRelationLinePlan) {
        // The plan lookup happens once here, not in createDataSource.
        this.relationLinePlan = RelationLinePlan.getById(idRelationLinePlan);
    }
}

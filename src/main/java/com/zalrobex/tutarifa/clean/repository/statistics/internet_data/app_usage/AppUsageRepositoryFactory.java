/*
 * Assembles the app usage repository for one relation line plan from a local SQLite usage source
 * and a free-apps source. Both are built for the same plan, so usage and free state refer to one
 * line. Each call creates fresh sources and a new repository.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.AppUsageRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.AppUsageDataRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource.LocalSqliteAppUsageDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps.datasources.SqliteFreeAppsDataSourceByRelationLinePlan;

public class AppUsageRepositoryFactory {

    private RelationLinePlan relationLinePlan;

    public AppUsageRepositoryFactory(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public AppUsageRepository createRepository() {
        LocalSqliteAppUsageDataSource sqliteDataSource =
                new LocalSqliteAppUsageDataSource(relationLinePlan);
        SqliteFreeAppsDataSourceByRelationLinePlan freeAppsSqliteDataSource =
                new SqliteFreeAppsDataSourceByRelationLinePlan(relationLinePlan);
        // Type arguments are inferred from the two sources and the declared return type.
        return new AppUsageDataRepository<>(sqliteDataSource, freeAppsSqliteDataSource);
    }
}

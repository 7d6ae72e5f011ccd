/*
 * Reads app usage records for a package and tags each one with whether that package is marked free
 * for the plan. It combines two SQLite data sources, both built from factories when the repository
 * is constructed. getByPackage loads usage rows from the app usage source. It then asks the custom
 * free-apps source once and copies that flag into every SqliteFreeAppUsage wrapper. saveApp writes
 * the free state through the app usage source.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps;

import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.free_apps.model.FreeAppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.free_apps.repository.FreeAppUsageRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources.SqliteCustomFreeAppsDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.model.SqliteFreeAppUsage;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.SqliteAppUsageDataSourceFactory;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.datasource.SqliteAppUsageDataSource;

import java.util.ArrayList;
import java.util.List;

public class FreeAppUsageDataRepository implements FreeAppUsageRepository {

    private final SqliteAppUsageDataSource appUsageDataSource;
    private final SqliteCustomFreeAppsDataSource customFreeAppsDataSource;

    /**
     * Both factories get the same plan, so both data sources query the same line plan.
     */
    public FreeAppUsageDataRepository(RelationLinePlan relationLinePlan) {
        this(new SqliteAppUsageDataSourceFactory(relationLinePlan),
                new CustomFreeAppsDataSourceFactory(relationLinePlan));
    }

    public FreeAppUsageDataRepository(SqliteAppUsageDataSourceFactory appUsageDataSourceFactory,
                               CustomFreeAppsDataSourceFactory customFreeAppsDataSourceFactory) {
        appUsageDataSource = appUsageDataSourceFactory.createDataSource();
        customFreeAppsDataSource = customFreeAppsDataSourceFactory.createDataSource();
    }

    @Override
    public List<FreeAppUsageReadable> getByPackage(String packageName) {
        List<FreeAppUsageReadable> freeAppUsages = new ArrayList<>();
        List<AppUsage> appUsages = appUsageDataSource.getByPackage(packageName);

        // A null usage list gives an empty result, and the free-apps lookup is then skipped
        // entirely.
        if (appUsages != null) {
            // The flag is looked up once per call rather than per row, since every row belongs to
            // the same package.
            boolean isFree = customFreeAppsDataSource.isFreeApp(packageName);
            for (AppUsage appUsage : appUsages) {
                freeAppUsages.add(new SqliteFreeAppUsage(appUsage, isFree));
            }
        }
        return freeAppUsages;
    }

    @Override
    public void saveApp(String packageName, boolean isFree) {
        appUsageDataSource.updateFreeStateByPackage(packageName, isFree);
    }
}

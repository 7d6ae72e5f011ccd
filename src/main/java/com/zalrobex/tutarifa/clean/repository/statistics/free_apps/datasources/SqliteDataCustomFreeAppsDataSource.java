/*
 * Queries the CustomFreeApp table through an ORMLite runtime-exception DAO from the shared
 * DatabaseHelper. Every query is filtered by the relation line plan id inherited from
 * RelationLinePlanDependentDataSource. Both queries catch SQLException, log it with Timber and
 * return a fallback value instead of throwing.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps.datasources;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.RelationLinePlanDependentDataSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SqliteDataCustomFreeAppsDataSource
        extends RelationLinePlanDependentDataSource
        implements SqliteCustomFreeAppsDataSource {

    /**
     * Without a plan the id is -1, so queries match only rows stored with id_rel_line_plan -1.
     */
    public SqliteDataCustomFreeAppsDataSource() {}

    public SqliteDataCustomFreeAppsDataSource(RelationLinePlan relationLinePlan) {
        super(relationLinePlan);
    }

    public SqliteDataCustomFreeAppsDataSource(int relationLinePlanId) {
        super(relationLinePlanId);
    }

    /**
     * Static, so callers can reach the table without building a data source.
     */
    public static RuntimeExceptionDao<CustomFreeApp, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(CustomFreeApp.class);
    }

    @Override
    public List<CustomFreeApp> getFreeApps() {
        List<CustomFreeApp> freeApps = new ArrayList<>();
        try {
            freeApps = getDao().queryBuilder().where()
                    .eq("id_rel_line_plan", getRelationLinePlanId())
                    .query();
        } catch (SQLException e) {
            // On failure the empty list is returned, so callers cannot tell an error apart from a
            // plan with no free apps.
            Timber.e(e, "SqliteDataCustomFreeAppsDataSource->getFreeApps error");
        }
        return freeApps;
    }

    @Override
    public boolean isFreeApp(String packageName) {
        boolean isFreeApp = false;
        try {
            long count = getDao().queryBuilder().where()
                    .eq("id_rel_line_plan", getRelationLinePlanId())
                    .and()
                    .eq("package_name", packageName)
                    .countOf();
            // Any matching row counts as free, so duplicate rows for the same package and plan
            // still give true. A query error leaves the result false.
            if (count > 0) {
                isFreeApp = true;
            }
        } catch (SQLException e) {
            Timber.e(e, "SqliteDataCustomFreeAppsDataSource->isFreeApp error");
        }
        return isFreeApp;
    }
}

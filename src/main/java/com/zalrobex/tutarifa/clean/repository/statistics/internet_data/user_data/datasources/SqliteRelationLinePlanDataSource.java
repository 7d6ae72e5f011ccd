/*
 * Loads RelationLinePlan records through the ORMLite DAO from the shared DatabaseHelper.
 * getAllGroupedByDate returns one row per local calendar day of creation, ordered by creation
 * time. getCurrent returns the first plan with no end time. Both log SQL failures and fall back to
 * an empty list or to null.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.datasources;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SqliteRelationLinePlanDataSource implements RelationLinePlanDataSource {
    private RuntimeExceptionDao<RelationLinePlan, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationLinePlan.class);
    }

    @Override
    public List<RelationLinePlan> getAllGroupedByDate(boolean descending) {
        List<RelationLinePlan> relationLinePlans = new ArrayList<>();

        try {
            QueryBuilder<RelationLinePlan, Integer> queryBuilder = getDao().queryBuilder();
            // creation_datetime holds milliseconds, so it is divided by 1000 before SQLite's
            // unixepoch conversion. localtime makes days break at the device's midnight, so plans
            // created at 10:00 and 18:00 on one day share a group.
            queryBuilder.groupByRaw("date(creation_datetime / 1000, 'unixepoch', 'localtime')");
            queryBuilder.orderBy("creation_datetime", descending);

            relationLinePlans = queryBuilder.query();

        } catch (SQLException e) {
            Timber.e(e,"Error to get all Relation Line Plan List");
        }

        return relationLinePlans;
    }

    @Override
    public RelationLinePlan getCurrent() {
        try {
            // An open plan has end_datetime either NULL or 0. The or() joins the two tests, and
            // queryForFirst returns null when none match.
            Where<RelationLinePlan, Integer> where = getDao().queryBuilder().where();

            where.isNull("end_datetime");
            where.or();
            where.eq("end_datetime", 0);

            return where.queryForFirst();

        } catch (SQLException e) {
            Timber.e(e, "SQL Exception on getActiveLine() RelationLinePlan");
        } catch (IllegalStateException e) {
            Timber.e(e, "IllegalStateException on getActiveLine() RelationLinePlan");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }
}

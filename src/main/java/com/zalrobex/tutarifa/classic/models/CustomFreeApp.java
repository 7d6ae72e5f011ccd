/*
 * Persists the apps a user marks as free of charge in the custom_free_app table through ORMLite,
 * one row per app tied to a RelationLinePlan. Installed-app entries become rows through
 * parseListApp and are written by saveBatch or save, which stamp the write time and zone. Static
 * helpers then query, count, repoint or delete rows by their relation column. Every database call
 * goes through getDao, so all methods share DatabaseHelper's DAO. Query helpers log SQL failures
 * with Timber and return an empty or false result instead of throwing.
 */
package com.zalrobex.tutarifa.classic.models;

import android.graphics.drawable.Drawable;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Any instance can also serve as a Comparator by name; compare reads only its two arguments, never
 * the instance's own fields.
 */
@DatabaseTable(tableName = "custom_free_app")
public class CustomFreeApp implements Comparator<CustomFreeApp> {

    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    @DatabaseField(columnName = Field.NAME)
    private String name;

    @DatabaseField(columnName = Field.PACKAGE_NAME)
    private String packageName;

    /**
     * Stored as the related row's id; foreignAutoRefresh loads the full RelationLinePlan whenever
     * a row is read.
     */
    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN, foreign = true, foreignAutoRefresh = true)
    private RelationLinePlan relationLinePlan;

    /**
     * Epoch milliseconds of the latest save, set by setCurrentDatetimeAndTimeZone.
     */
    @DatabaseField(columnName = Field.DATETIME)
    private long datetime;

    @DatabaseField(columnName = Field.TIMEZONE)
    private String timeZone;

    /**
     * Kept only in memory: it has no DatabaseField, so it is neither stored nor filled when rows
     * are loaded.
     */
    private Drawable icon;

    @Deprecated
    public static long countRows(RelationLinePlan relationLinePlan) {
        // Loads every matching row and takes the list size, so the cost grows with the number of
        // rows.
        return getAllByRelationLinePlan(relationLinePlan).size();
    }

    public static List<CustomFreeApp> getAll() {
        return getDao().queryForAll();
    }

    @Deprecated
    public static List<CustomFreeApp> getAllByRelationLinePlan(RelationLinePlan relationLinePlan) {
        // On SQLException the caller gets this immutable empty list, which cannot be added to.
        List<CustomFreeApp> list = Collections.emptyList();
        try {
            list = getDao().queryBuilder().where().eq(Field.ID_RELATION_LINE_PLAN, relationLinePlan).query();
        } catch (SQLException e) {
            Timber.e(e, "getAllByRelationLinePlan");
        }
        return list;
    }

    public static RuntimeExceptionDao<CustomFreeApp, Integer> getDao() {
        return  DatabaseHelper.getInstance().getRuntimeExceptionDao(CustomFreeApp.class);
    }

    public static List<RelationLinePlan> getRelationLinePlanListOfFreeApps() {
        List<RelationLinePlan> relationLinePlanList = new ArrayList<>();
        QueryBuilder<CustomFreeApp, Integer> queryBuilder = getDao().queryBuilder();
        // Grouping by the relation column yields one row per distinct relation, so each
        // RelationLinePlan appears once in the result.
        queryBuilder.groupBy(Field.ID_RELATION_LINE_PLAN);
        try {
            for (CustomFreeApp freeApp : queryBuilder.query()) {
                relationLinePlanList.add(freeApp.getRelationLinePlan());
            }
        } catch (SQLException e) {
            Timber.e(e, "Error getting RelationLinePlanList with CustomFreeApps");
        }
        return relationLinePlanList;
    }

    public static boolean hasFreeAppsByRelation(RelationLinePlan relationLinePlan) {
        boolean has = false;
        try {
            // Counts in the database instead of loading rows; any count above zero means at least
            // one free app exists.
            has = getDao().queryBuilder().where().eq(Field.ID_RELATION_LINE_PLAN, relationLinePlan).countOf() > 0;
        } catch (SQLException e) {
            Timber.e(e, "hasFreeAppsByRelation error");
        }
        return has;
    }

    @Deprecated
    public static boolean hasFreeAppsByRelationAndPackage(RelationLinePlan relationLinePlan, String packageName) {
        boolean has = false;
        try {
            has = getDao().queryBuilder()
                    .where()
                    .eq(Field.ID_RELATION_LINE_PLAN, relationLinePlan)
                    .and().eq(Field.PACKAGE_NAME, packageName)
                    .countOf() > 0;
        } catch (SQLException e) {
            Timber.e(e, "hasFreeAppsByRelationAndPackage error");
        }
        return has;
    }

    /**
     * Builds unsaved rows, each holding the relation current at construction; saveBatch overwrites
     * that relation anyway.
     */
    public static List<CustomFreeApp> parseListApp(List<AppInstalled> list) {
        List<CustomFreeApp> listApp = new ArrayList<>();
        for (AppInstalled appInstalled : list) {
            listApp.add(new CustomFreeApp(appInstalled));
        }
        return listApp;
    }

    public static void saveBatch(final List<CustomFreeApp> listApp) {
        final RuntimeExceptionDao<CustomFreeApp, Integer> dao = getDao();
        // callBatchTasks runs all the createOrUpdate calls as one batch, so a long list is written
        // in a single database pass.
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (CustomFreeApp customFreeApp : listApp) {
                    customFreeApp.setCurrentDatetimeAndTimeZone();
                    // Every item is tied to the relation current at write time, whatever it held
                    // before.
                    customFreeApp.setRelationLinePlan(RelationLinePlan.getCurrent());
                    // New objects keep the default id 0, so the generated-id column makes
                    // createOrUpdate insert them; loaded rows are updated in place.
                    dao.createOrUpdate(customFreeApp);
                }
                return null;
            }
        });
    }

    private void setCurrentDatetimeAndTimeZone() {
        datetime = DateTime.now().getMillis();
        // Stores the zone ID string, for example Europe/Madrid, next to the UTC millis so the
        // local time can be rebuilt.
        timeZone = DateTimeZone.getDefault().toString();
    }

    public static void updateRelationLinePlan(RelationLinePlan oldRelationLinePlan, RelationLinePlan newRelationLinePlan) {
        int oldRelationLinePlanId = oldRelationLinePlan.getId();
        int newRelationLinePlanId = newRelationLinePlan.getId();

        // Nothing changes when the two relations belong to different active plans or are the same
        // row. Example: old id 4 and new id 7 under one active plan move every free app from 4 to
        // 7.
        if (!oldRelationLinePlan.getActivePlan().equals(newRelationLinePlan.getActivePlan()) || (oldRelationLinePlanId == newRelationLinePlanId))
            return;

        UpdateBuilder<CustomFreeApp, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(Field.ID_RELATION_LINE_PLAN, newRelationLinePlan.getId());
            updateBuilder.where().eq(Field.ID_RELATION_LINE_PLAN, oldRelationLinePlan.getId());
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "CustomFreeApp.updateRelationLinePlan SqlException");
        }

    }

    public CustomFreeApp() {
    }

    public CustomFreeApp(AppInstalled appInstalled) {
        packageName = appInstalled.getPackageName();
        name = appInstalled.getName();
        // Uses the relation current now; saveBatch and setRelationLinePlan can replace it.
        relationLinePlan = RelationLinePlan.getCurrent();
    }

    /**
     * Works only from its arguments, not from this object. Both conditions must match, so an app
     * id filed under another relation is left alone.
     */
    public void deleteByRelationLinePlan(RelationLinePlan relationLinePlan, CustomFreeApp customFreeApp) {
        DeleteBuilder<CustomFreeApp, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where()
                    .eq(Field.ID_RELATION_LINE_PLAN, relationLinePlan)
                    .and().eq(Field.ID, customFreeApp.getId());

            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "deleteByRelationLinePlan error");
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    @Override
    public int compare(CustomFreeApp lhs, CustomFreeApp rhs) {
        // PRIMARY strength counts only base-letter differences, so names differing only by case or
        // accent, such as Árbol and arbol, compare as equal.
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(lhs.getName(), rhs.getName());
    }

    public void save() {
        // The timestamp is reset on every save, so the stored value reflects the latest write
        // rather than the first.
        setCurrentDatetimeAndTimeZone();
        getDao().createOrUpdate(this);
    }

    public void setRelationLinePlan(RelationLinePlan currentRelationLinePlan) {
        relationLinePlan = currentRelationLinePlan;
    }

    /**
     * Column names shared by the field annotations and the query builders; changing one renames
     * the stored column.
     */
    public static class Field {

        public static final String ID = "_id";
        public static final String NAME = "name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String ID_RELATION_LINE_PLAN = "id_rel_line_plan";
        public static final String DATETIME = "creation_datetime";
        public static final String TIMEZONE = "time_zone";
    }
}

/*
 * Reads plan, limit and period relation rows from the separate res_relations database and passes
 * each one to RelationPlanLimitPeriod.insertFixedRelation. getInstance() builds the shared helper,
 * then open() must be called so that mDb holds a writable handle; only after that can
 * migratePlanRelations() read from it. Without open(), mDb is null and the query throws. The
 * helper defines no schema of its own, because onCreate and onUpgrade are empty.
 */
package com.zalrobex.tutarifa.classic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.RelationPlanLimitPeriod;
import com.j256.ormlite.misc.TransactionManager;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Resource to migrate the relation between plans and limits once the Plan has been revised,
 * as well as, the Relation between Limit and Period.
 */
public class DbFixRelationsAdapter extends SQLiteOpenHelper {

    protected static DbFixRelationsAdapter mDbHelper;
    protected SQLiteDatabase mDb;

    protected DbFixRelationsAdapter(Context context) {
        this(context, DatabaseConfig.FIX_RELATIONS_DATABASE_NAME, DatabaseConfig.DATABASE_VERSION);
    }

    private DbFixRelationsAdapter(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public void open() throws SQLException {

        // Returns early when a handle is already open, so repeated calls reuse it.
        if (mDb != null && mDb.isOpen())
            return;

        mDb = mDbHelper.getWritableDatabase();
    }

    public static synchronized DbFixRelationsAdapter getInstance() {
        if (mDbHelper == null) {
            mDbHelper = new DbFixRelationsAdapter(AppWePlan.getInstance());
        }
        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * This method migrate the insertion of the relations between plans and limits of the relation with the period.
     */
    public void migratePlanRelations() {

        Timber.d("migratePlanRelations start");
        long start = System.currentTimeMillis();

        try {

            // The transaction is opened on the main DatabaseHelper's connection source, while the
            // rows are read through mDb from the other file.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    Cursor cursor = mDb.query(DatabaseConfig.TABLE_RELATION_PLAN_LIMIT_PERIOD,
                            new String[]{"_id",
                                    "id_plan",
                                    "id_limit",
                                    "id_period"},
                            null, null, null, null, null, null);

                    if (cursor != null) {
                        // An empty table leaves moveToFirst false, so nothing is inserted, but the
                        // cursor is still closed.
                        if (cursor.moveToFirst()) {

                            do {
                                RelationPlanLimitPeriod.insertFixedRelation(
                                        cursor.getInt(cursor.getColumnIndex("_id")),
                                        cursor.getInt(cursor.getColumnIndex("id_plan")),
                                        cursor.getInt(cursor.getColumnIndex("id_limit")),
                                        cursor.getInt(cursor.getColumnIndex("id_period")));

                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            // Failures are logged and rethrown as RuntimeException; the finally block still logs
            // the elapsed milliseconds.
            Timber.e(e, "Error in migratePlanRelations");
            throw new RuntimeException(e);

        } finally {
            Timber.d("migratePlanRelations finish in %s ms", (System.currentTimeMillis() - start));
        }
    }
}

/*
 * Base DAO over ORMLite for one entity class: each call gets the SdkDatabaseHelper from
 * getInstance for the stored context and takes a RuntimeExceptionDao for the entity from it.
 * Subclasses query through that DAO, for instance with getRowsBetween.
 */
package com.zalrobex.weplansdk;

import android.content.Context;

import com.zalrobex.sdk.core.database.sdk.SdkDatabaseHelper;
import com.zalrobex.utils.logger.Logger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public abstract class OrmDao<RAW> extends DaoAccessor<RAW> {

    private Context context;
    private final Class<RAW> entityClass;

    public OrmDao(Context context, Class<RAW> entityClass) {
        super(context, entityClass);
        this.context = context;
        this.entityClass = entityClass;
    }

    /**
     * The DAO is fetched anew on every call rather than cached, so it follows whatever helper
     * getInstance returns.
     */
    @Override
    public RuntimeExceptionDao<RAW, Integer> getDao() {

        SdkDatabaseHelper dbHelper =
                SdkDatabaseHelper.Companion.getInstance(context);
        return dbHelper.getRuntimeExceptionDao(entityClass);
    }

    /**
     * Deletes every row of the entity's table but keeps the table; a SQLException is logged and
     * swallowed, so callers get no sign of the failure.
     */
    public void clearConfig() {
        try {
            TableUtils.clearTable(SdkDatabaseHelper.Companion.getInstance(context).getConnectionSource(), entityClass);
        } catch (SQLException e) {
            Logger.Log.error(e, "Error clearing table %s", entityClass.getName());
        }
    }

    /**
     * Rows whose time column lies between start and end (both included), at most limit of them, by ascending _id;
     * an empty list when the query fails.
     */
    protected List<RAW> getRowsBetween(String timeColumn, long start, long end, long limit, String kind) {
        try {
            // With ascending _id, the limit keeps the lowest ids.
            return getDao().queryBuilder().limit(limit).orderBy("_id", true).where().between(timeColumn, start, end).query();
        } catch (SQLException e) {
            Logger.Log.error(e, "Error getting unsent %s list", kind);
            return Collections.emptyList();
        }
    }
}

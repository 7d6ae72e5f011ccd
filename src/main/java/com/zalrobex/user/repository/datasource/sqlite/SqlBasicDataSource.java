/*
 * Wraps an ORMLite RuntimeExceptionDao for one model class and gives subclasses shared save,
 * delete, query, batch and clear operations over that table. Each operation gets the DAO through
 * getDao, which asks UserDatabaseHelper for the DAO bound to rawClass using the stored context.
 * Subclasses supply save for their ADAPTER type, and saveBatch runs those calls inside one ORMLite
 * batch task; saveRawBatch does the same through saveRaw.
 */
package com.zalrobex.user.repository.datasource.sqlite;

import android.content.Context;

import com.zalrobex.user.database.UserDatabaseHelper;
import com.zalrobex.user.repository.datasource.BasicDataSource;
import com.zalrobex.utils.logger.Logger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

public abstract class SqlBasicDataSource<ADAPTER, RAW> implements BasicDataSource<ADAPTER, RAW> {

    private final Class<RAW> rawClass;
    private Context context;

    public SqlBasicDataSource(Context context, Class<RAW> rawClass) {
        this.rawClass = rawClass;
        this.context = context;
    }

    /**
     * The DAO is looked up again on every call, not cached, so each operation goes through
     * UserDatabaseHelper.getInstance with the stored context.
     */
    public RuntimeExceptionDao<RAW, Integer> getDao() {
        return UserDatabaseHelper.Companion.getInstance(context).getRuntimeExceptionDao(rawClass);
    }

    public Class<RAW> getTypeParameterClass() {
        return rawClass;
    }

    @Override
    public void saveRaw(RAW raw) {
        try {
            // createOrUpdate inserts a row whose id is not yet stored and updates it otherwise; a
            // RuntimeException is only logged, so the caller gets no signal that the save failed.
            getDao().createOrUpdate(raw);
        } catch (RuntimeException e) {
            Logger.Log.error(e, "Error trying to save data");
        }
    }

    @Override
    public void delete(RAW raw) {
        if (raw == null) {
            return;
        }

        getDao().delete(raw);
    }

    @Override
    @Nullable
    public RAW getFirst() {
        RAW first = null;

        try {
            // queryForFirst gives null for an empty table, and a SQLException also leaves first as
            // null, so isEmpty reports true when the query fails as well.
            first = getDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Logger.Log.error(e, "Error trying to get if data is empty");
        }

        return first;
    }

    @Override
    public boolean isEmpty() {
        return getFirst() == null;
    }

    @Override
    public void saveBatch(final List<ADAPTER> data) {
        getDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ADAPTER aData : data) {
                    save(aData);
                }
                return null;
            }
        });
    }

    @Override
    public void saveRawBatch(final List<RAW> data) {
        getDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (RAW aData : data) {
                    // saveRaw catches and logs its own RuntimeException, so a failing row does not
                    // stop the loop over the rest of the batch.
                    saveRaw(aData);
                }
                return null;
            }
        });
    }

    @Override
    public void deleteBatch(List<Integer> identityIds) {
        getDao().deleteIds(identityIds);
    }

    @Override
    public void clear() {
        try {
            // Deletes every row but keeps the table; a failure is logged and not rethrown.
            TableUtils.clearTable(
                    UserDatabaseHelper.Companion.getInstance(context).getConnectionSource(),
                    rawClass);
        } catch (SQLException e) {
            Logger.Log.error(e, "Error clearing table %s", rawClass.getName());
        }
    }

    @Override
    public long getCount() {
        return getDao().countOf();
    }
}

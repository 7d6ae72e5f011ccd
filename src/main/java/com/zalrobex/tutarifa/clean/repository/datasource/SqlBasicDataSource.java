/*
 * Implements the generic data source over an ORMLite RuntimeExceptionDao for the RAW class given
 * at construction, leaving the ADAPTER-to-row conversion in save and the sent column name to
 * subclasses. Batch saves run each item's save inside one DAO batch task, and marking as sent sets
 * a subclass-chosen column to 1 for the given ids.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public abstract class SqlBasicDataSource<ADAPTER, RAW> implements BasicDataSource<ADAPTER, RAW> {

    private final Class<RAW> typeParameterClass;
    /**
     * Returning null turns markDataAsSent into a no-op for tables without a sent column.
     */
    @Nullable
    public abstract String getSentFieldName();

    public SqlBasicDataSource(Class<RAW> daoKlass) {
        this.typeParameterClass = daoKlass;
    }

    @Override
    @Nullable
    public RAW getFirst() {
        RAW data = null;
        try {
            data = getDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Timber.e(e, "Error trying to get if data is empty");
        }
        return data;
    }

    @Override
    public boolean isEmpty() {
        // Because getFirst returns null on a failed query, a query error also reads as empty.
        return getFirst() == null;
    }

    @Override
    public void deleteBatch(List<Integer> idList) {
        getDao().deleteIds(idList);
    }


    @Override
    public void delete(RAW item) {
        if (item != null) {
            getDao().delete(item);
        }
    }

    @Override
    public void markDataAsSent(List<Integer> idList) {

        final String sentFieldName = getSentFieldName();

        if (sentFieldName == null) {
            return;
        }

        try {
            final UpdateBuilder<RAW, Integer> updateBuilder = getDao().updateBuilder();
            // Rows are matched on the literal "_id" column, so the RAW table must use that id
            // column name.
            updateBuilder.where().in("_id", idList);

            // Writes 1 into the sent column of each row whose id is in the list.
            updateBuilder
                    .updateColumnValue(sentFieldName, 1)
                    .update();
        } catch (SQLException e) {
            Timber.e(e, "Error marking calls as sent");
        }
    }

    @Override
    public void saveBatch(final List<ADAPTER> adapterList) {

        // Runs every item inside one callBatchTasks call, delegating each one to the subclass
        // save.
        getDao().callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                for (ADAPTER daoToCreate : adapterList) {
                    save(daoToCreate);
                }
                return null;
            }
        });
    }

    @Override
    public void saveRaw(RAW item) {
        // Inserts the row, or updates the stored row with the same id.
        getDao().createOrUpdate(item);
    }

    @Override
    public void saveRawBatch(final List<RAW> rawClassList) {

        getDao().callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {

                for (RAW daoToCreate : rawClassList) {
                    saveRaw(daoToCreate);
                }
                return null;
            }
        });
    }

    /**
     * Fetches the DAO from the DatabaseHelper singleton on each call rather than holding it.
     */
    public RuntimeExceptionDao<RAW, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(typeParameterClass);

    }
}

/*
 * Shared base for ORMLite-backed models: each instance takes a RuntimeExceptionDao for its entity
 * type from the DatabaseHelper singleton when constructed, and save, delete and refresh go through
 * that DAO. save reports true only when a row was created or updated, and turns any exception into
 * false. An isDeleted flag lives in memory, and the nested Query class offers lookup by id or of
 * all rows without a model instance.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.CheckResult;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class BaseORMLite<T> {
    private boolean isDeleted;
    public final RuntimeExceptionDao<T, Integer> runtimeExceptionDao;

    public BaseORMLite(Class<T> clazz) {
        this.runtimeExceptionDao = DatabaseHelper.getInstance()
                .getRuntimeExceptionDao(clazz);
    }

    protected static <D extends Query<T>, T> D doQuery(Class<T> clazz) {
        return (D) new Query<>(clazz);
    }

    /**
     * Creates a checked-exception DAO through DaoManager; after logging a SQLException it returns
     * null, so callers must check.
     */
    public static <D extends Dao<T, Integer>, T> D getDao(Class<T> clazz) {
        try {
            return DaoManager.createDao(DatabaseHelper.getInstance().getConnectionSource(), clazz);
        } catch (SQLException e) {
            Timber.e(e, "getDao");
        }
        return null;
    }

    public boolean delete(T object) {
        // True only when exactly one row was removed; an object not stored gives 0 rows and false.
        return runtimeExceptionDao.delete(object) == 1;
    }

    @CheckResult
    public boolean isDeleted() {
        return isDeleted;
    }

    public void refresh(T object) {
        runtimeExceptionDao.refresh(object);
    }

    protected boolean save(T object) {
        Dao.CreateOrUpdateStatus createOrUpdateStatus = null;

        try {
            createOrUpdateStatus = runtimeExceptionDao.createOrUpdate(object);
        } catch (Exception e) {
            Timber.e(e, "Error to save in database");
        }

        return createOrUpdateStatus != null && (createOrUpdateStatus.isCreated() ||
                createOrUpdateStatus.isUpdated());
    }

    /**
     * Only 1 means deleted; 0, 2 or any other value clears the flag.
     */
    public void setDeleted(int isDeleted) {
        this.isDeleted = isDeleted == 1;
    }

    public void setDeleted() {
        isDeleted = true;
    }

    public static class Query<T> {
        private RuntimeExceptionDao<T, Integer> runtimeExceptionDao;

        public Query(Class<T> clazz) {
            runtimeExceptionDao = DatabaseHelper.getInstance().getRuntimeExceptionDao(clazz);
        }

        public T byId(int id) {
            return runtimeExceptionDao.queryForId(id);
        }

        public List<T> getAll() {
            return runtimeExceptionDao.queryForAll();
        }
    }
}

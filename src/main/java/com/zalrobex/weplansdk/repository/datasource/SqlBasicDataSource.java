/*
 * Specializes the shared SQLite base data source so that both its DAO and its table clearing go
 * through this SDK's DatabaseHelper for the given entity class.
 */
package com.zalrobex.weplansdk.repository.datasource;

import android.content.Context;

import com.zalrobex.utils.logger.Logger;
import com.zalrobex.weplansdk.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public abstract class SqlBasicDataSource<ADAPTER, RAW>
        extends com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource<ADAPTER, RAW> {

    private Context context;
    private final Class<RAW> entityClass;

    public SqlBasicDataSource(Context context, Class<RAW> entityClass) {
        super(context, entityClass);
        this.context = context;
        this.entityClass = entityClass;
    }

    @Override
    public RuntimeExceptionDao<RAW, Integer> getDao() {
        // Fetched from DatabaseHelper on every call rather than kept in a field.
        return DatabaseHelper.Companion.getInstance(context).getRuntimeExceptionDao(this.entityClass);
    }

    @Override
    public void clear() {
        // Deletes every row but keeps the table; a SQLException is logged with the entity class
        // name and swallowed, so callers cannot tell a failed clear from a successful one.
        try {
            TableUtils.clearTable(DatabaseHelper.Companion.getInstance(context).getConnectionSource(), entityClass);
        } catch (SQLException e) {
            Logger.Log.error(e, "Error clearing table %s", entityClass.getName());
        }
    }

}

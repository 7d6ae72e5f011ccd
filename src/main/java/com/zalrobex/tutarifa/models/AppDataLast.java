/*
 * Keeps one sent and one received value per application uid, each with a date, in the
 * app_data_last table, using the DatabaseHelper from the classic database package. Static helpers
 * fetch the row for a uid, clear the whole table, and upsert a list in one batch, while save
 * upserts a single instance. SQL errors in the lookup and the clear are printed and swallowed, so
 * callers see null or no change instead of an exception.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The model of AppDataLast
 */
@DatabaseTable(tableName = "app_data_last")
public class AppDataLast {
    //region constant fields
    public static final String FIELD_APP_DATA_LAST_DATE = "date";
    public static final String FIELD_APP_DATA_LAST_APP_UID = "app_uid";
    public static final String FIELD_APP_DATA_LAST_SENT = "sent";
    public static final String FIELD_APP_DATA_LAST_RECEIVED = "received";
    //endregion

    //region fields
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Lookup key for getDataByUID; it is not declared unique, so several rows can share a uid.
     */
    @DatabaseField(columnName = FIELD_APP_DATA_LAST_APP_UID)
    private long appUid;
    @DatabaseField(columnName = FIELD_APP_DATA_LAST_SENT)
    private long sent;
    @DatabaseField(columnName = FIELD_APP_DATA_LAST_RECEIVED)
    private long received;
    @DatabaseField(columnName = FIELD_APP_DATA_LAST_DATE)
    private long date;
    //endregion

    //region Get Set
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAppUid() {
        return appUid;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public long getSent() {
        return sent;
    }

    public void setSent(long sent) {
        this.sent = sent;
    }

    public long getReceived() {
        return received;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
    //endregion

    //region Dao

    /**
     * Get dao instance of App data last model
     *
     * @return dao instance of app data last model
     */
    public static RuntimeExceptionDao<AppDataLast, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(AppDataLast.class);
    }

    //endregion

    //region Static Methods

    /**
     * Get the data last applications by uid application
     *
     * @param appUid uid application
     * @return models with data application
     */
    public static AppDataLast getDataByUID(int appUid) {
        // The where clause is built before the try; only eq and prepare inside it can throw
        // SQLException.
        Where<AppDataLast, ?> queryWhere = getDao().queryBuilder().where();
        AppDataLast appDataLast = null;

        try {
            queryWhere.eq(FIELD_APP_DATA_LAST_APP_UID, appUid);
            // queryForFirst returns a single matching row, or null when no row has the uid; on
            // SQLException the method also returns null.
            appDataLast = getDao().queryForFirst(queryWhere.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return appDataLast;
    }

    /**
     * Remove all rows of the model's table
     */
    public static void deleteDataLast() {
        try {
            // Removes every row but keeps the table; a failure is only printed, so the caller
            // cannot tell whether the clear worked.
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), AppDataLast.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void saveBatch(final List<AppDataLast> array) {
        final RuntimeExceptionDao<AppDataLast, Integer> dao = AppDataLast.getDao();

        // Upserts the whole list inside one callBatchTasks call instead of saving rows one at a
        // time.
        dao.callBatchTasks(new Callable<Void>() {

            public Void call() throws Exception {
                for (AppDataLast obj : array) {
                    dao.createOrUpdate(obj);
                }
                return null;
            }
        });
    }

    public void save() {
        // A new instance with id 0 is inserted and gets a generated id; an instance with an
        // existing id overwrites that row.
        AppDataLast.getDao().createOrUpdate(this);
    }

    //endregion
}

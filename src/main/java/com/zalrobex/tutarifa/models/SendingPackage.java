/*
 * Keeps an ORMLite-backed queue of outgoing data packages, each holding a type, a method code, a
 * data string and a send status. createSendingPackage stores a new entry with method
 * METHOD_SEND_USER_DATA and status STATUS_NOT_SEND. getPendingPackages returns every entry still
 * in that status, and delete removes one entry by id. No method in this class moves an entry to
 * STATUS_SENT.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "sending_package")
public class SendingPackage {
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_METHOD = "method";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_STATUS = "status";
    public static final String METHOD_SEND_USER_DATA = "ud";

    /**
     * getPendingPackages selects only rows with status 0.
     */
    public static final int STATUS_NOT_SEND = 0;
    public static final int STATUS_SENT = 2;

    /**
     * Type codes passed to createSendingPackage, which stores them without checking.
     */
    public static final int TYPE_CALL = 1;
    public static final int TYPE_SMS = 2;
    public static final int TYPE_INTERNET_DATA = 3;
    public static final int TYPE_APPS = 4;

    public static final int MAX_CALLS_IN_PACKAGE = 10;
    public static final int MAX_SMS_IN_PACKAGE = 10;
    public static final int MAX_INTERNET_DATA_IN_PACKAGE = 10;
    public static final int MAX_INTERNET_APPDATA_IN_PACKAGE = 10;

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;
    @DatabaseField(columnName = FIELD_METHOD)
    private String method;
    @DatabaseField(columnName = FIELD_DATA)
    private String data;
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;

    /**
     * The int id is widened to long on return.
     */
    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static RuntimeExceptionDao<SendingPackage, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(SendingPackage.class);
    }

    /**
     * Each call inserts a new row, because the fresh object has id 0 and createOrUpdate treats
     * that as a new entry.
     */
    public static void createSendingPackage(int type, String data) {
        SendingPackage sendingPackage = new SendingPackage();
        sendingPackage.setType(type);
        sendingPackage.setMethod(SendingPackage.METHOD_SEND_USER_DATA);
        sendingPackage.setData(data);
        sendingPackage.setStatus(SendingPackage.STATUS_NOT_SEND);
        sendingPackage.save();
    }

    public static List<SendingPackage> getPendingPackages() {
        Where<SendingPackage, ?> where = getDao().queryBuilder().where();
        // Stays null if the query fails, so callers get null instead of an empty list.
        List<SendingPackage> listPackages = null;
        try {
            where.eq(FIELD_STATUS, SendingPackage.STATUS_NOT_SEND);
            listPackages = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listPackages;
    }

    public static void delete(int id) {
        DeleteBuilder<SendingPackage, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            // Filters on the raw _id column. An id with no matching row deletes nothing and raises
            // no error.
            deleteBuilder.where().eq("_id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            // SQL errors are printed and swallowed, so the caller cannot tell whether the row was
            // removed.
            e.printStackTrace();
        }
    }

    public void save() {
        // Inserts when the id is 0 or not yet stored, otherwise updates the row. The returned
        // status is discarded.
        getDao().createOrUpdate(this);
    }
}

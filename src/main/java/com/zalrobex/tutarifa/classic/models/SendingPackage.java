/*
 * Stores outgoing server payloads in the "sending_package" table as a queue. Each row holds a
 * remote method name, a type code, a data string and a send status. Code elsewhere saves rows with
 * save(), reads unsent ones with getPendingPackages(), and removes them by id with delete(). All
 * access goes through one ORMLite DAO obtained from the DatabaseHelper singleton.
 */
package com.zalrobex.tutarifa.classic.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Database object representing a database model to send data to server
 */
@DatabaseTable(tableName = "sending_package")
public class SendingPackage {

    /**
     * Available fields in Database
     */
    public static final String FIELD_METHOD = "method";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_STATUS = "status";

    /**
     *  Available status of packages regarding sending to server status
     */
    public static final int STATUS_NOT_SEND = 0;
    /**
     * A new SendingPackage starts with status 0, which is STATUS_NOT_SEND. A saved row is
     * therefore pending until its status is set to another value such as STATUS_SENT.
     */
    public static final int STATUS_SENT = 2;

    /**
     * Maximum CDR elements to send per package
     */
    public static final int MAX_CALLS_IN_PACKAGE = 10;
    public static final int MAX_SMS_IN_PACKAGE = 10;
    public static final int MAX_INTERNET_DATA_IN_PACKAGE = 10;
    public static final int MAX_INTERNET_APPDATA_IN_PACKAGE = 10;
    /**
     * VoIP packages carry 2 elements, fewer than the 10 for each other kind.
     */
    public static final int MAX_VOIP_IN_PACKAGE = 2;

    /**
     * Available types to send data to server
     */
    public static final int TYPE_CALL = 1;
    /**
     * Stored in the type column to tell the server what kind of data the payload holds.
     */
    public static final int TYPE_SMS = 2;
    public static final int TYPE_INTERNET_DATA = 3;
    public static final int TYPE_APPS = 4;
    public static final int TYPE_BALANCE = 5;
    public static final int TYPE_VOIP = 6;

    /**
     * Value meant for the method column.
     */
    public static final String METHOD_SEND_USER_DATA = "ud";

    /**
     * Deletes by the "_id" column. An id with no row deletes nothing. A SQLException is printed
     * and not rethrown, so the caller cannot tell whether the delete ran.
     */
    public static void delete(int packageId) {
        RuntimeExceptionDao<SendingPackage, Integer> dao = getDao();
        DeleteBuilder<SendingPackage, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().eq("_id", packageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    public static RuntimeExceptionDao<SendingPackage, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(SendingPackage.class);
    }

    /**
     * Returns only rows whose status equals STATUS_NOT_SEND, or an empty list when there are none.
     * If the query throws a SQLException, the exception is printed and null is returned, so
     * callers must check for null.
     */
    public static List<SendingPackage> getPendingPackages() {
        RuntimeExceptionDao<SendingPackage, Integer> dao = getDao();
        Where<SendingPackage, Integer> where = dao.queryBuilder().where();
        List<SendingPackage> pendingPackages = null;
        try {
            where.eq(FIELD_STATUS, SendingPackage.STATUS_NOT_SEND);
            pendingPackages = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return pendingPackages;
    }

    /**
     * Database id object
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Method name of remote web service to send data request in server
     */
    @DatabaseField(columnName = FIELD_METHOD)
    private String method;

    /**
     * CDR type object included in data
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type;

    /**
     * CDR data to send to server
     */
    @DatabaseField(columnName = FIELD_DATA)
    private String data;

    /**
     * Package status related to sending process to remote server
     */
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;


    public String getData() {
        return data;
    }

    /**
     * Widens the int id to long.
     */
    public long getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Inserts a row with a generated id when the id is 0, and otherwise inserts or updates the row
     * with that id.
     */
    public void save() {
        getDao().createOrUpdate(this);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}

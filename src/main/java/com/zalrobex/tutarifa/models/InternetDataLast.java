/*
 * Maps one row of the internet_data_last table through ORMLite, holding sent and received byte
 * counters in total and split by wifi, mobile and roaming, plus a date. Static helpers read the
 * first row, clear the table, halve every counter in place with one raw UPDATE, and store one or
 * many rows through createOrUpdate. Each helper fetches its DAO from the DatabaseHelper singleton;
 * query and clear errors are only printed.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "internet_data_last")
public class InternetDataLast {

    /**
     * These constants serve both as the annotated column names and as the names in the raw UPDATE,
     * so renaming one changes both places.
     */
    public final static String FIELD_INTERNET_DATA_LAST_SENT = "sent";
    public final static String FIELD_INTERNET_DATA_LAST_RECEIVED = "received";
    public final static String FIELD_INTERNET_DATA_LAST_DATE = "date";
    public final static String FIELD_WIFI_SENT = "wifi_sent";
    public final static String FIELD_WIFI_RECEIVED = "wifi_received";
    public final static String FIELD_MOBILE_SENT = "mobile_sent";
    public final static String FIELD_MOBILE_RECEIVED = "mobile_received";
    public final static String FIELD_ROAMING_SENT = "roaming_sent";
    public final static String FIELD_ROAMING_RECEIVED = "roaming_received";

    /**
     * allowGeneratedIdInsert lets a row saved with its id already set keep that id, while a
     * default id leaves the database to assign one.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = FIELD_INTERNET_DATA_LAST_SENT)
    private long sent;

    @DatabaseField(columnName = FIELD_INTERNET_DATA_LAST_RECEIVED)
    private long received;

    @DatabaseField(columnName = FIELD_INTERNET_DATA_LAST_DATE)
    private long date;

    @DatabaseField(columnName = FIELD_WIFI_SENT)
    private long wifiSent;

    @DatabaseField(columnName = FIELD_WIFI_RECEIVED)
    private long wifiReceived;

    @DatabaseField(columnName = FIELD_MOBILE_SENT)
    private long mobileSent;

    @DatabaseField(columnName = FIELD_MOBILE_RECEIVED)
    private long mobileReceived;

    @DatabaseField(columnName = FIELD_ROAMING_SENT)
    private long roamingSent;

    @DatabaseField(columnName = FIELD_ROAMING_RECEIVED)
    private long roamingReceived;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getWifiSent() {
        return wifiSent;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }

    public long getWifiReceived() {
        return wifiReceived;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public long getMobileSent() {
        return mobileSent;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    public long getRoamingSent() {
        return roamingSent;
    }

    public void setRoamingSent(long roamingSent) {
        this.roamingSent = roamingSent;
    }

    public long getRoamingReceived() {
        return roamingReceived;
    }

    public void setRoamingReceived(long roamingReceived) {
        this.roamingReceived = roamingReceived;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    private static RuntimeExceptionDao<InternetDataLast, Integer> getDao() {
        // The runtime DAO rethrows SQL errors as unchecked exceptions, which callers here do not
        // catch.
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(InternetDataLast.class);
    }

    public static InternetDataLast getDataLast() {
        InternetDataLast data = null;

        try {
            // No where clause or ordering is given, so this returns whichever row the database
            // yields first, or null when the table is empty or the query fails.
            data = getDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static void deleteTotalLast() {
        try {
            // Deletes every row but keeps the table; a failure is printed and otherwise ignored.
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), InternetDataLast.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void updateDataBytesToHalf(){
        // Halves all eight counters in every row while id and date stay unchanged; SQLite integer
        // division truncates, so 7 becomes 3.
        String query = "UPDATE internet_data_last SET "+FIELD_MOBILE_RECEIVED+" = "+FIELD_MOBILE_RECEIVED+"/2, "+FIELD_INTERNET_DATA_LAST_RECEIVED+" = "+FIELD_INTERNET_DATA_LAST_RECEIVED+"/2, "+FIELD_INTERNET_DATA_LAST_SENT+" = "+FIELD_INTERNET_DATA_LAST_SENT+"/2, "+FIELD_MOBILE_SENT+" = "+FIELD_MOBILE_SENT+"/2, "+FIELD_WIFI_RECEIVED+" = "+FIELD_WIFI_RECEIVED+"/2, "+FIELD_WIFI_SENT+" = "+FIELD_WIFI_SENT+"/2, "+FIELD_ROAMING_RECEIVED+" = "+FIELD_ROAMING_RECEIVED+"/2, "+FIELD_ROAMING_SENT+" = "+FIELD_ROAMING_SENT+"/2";
        getDao().updateRaw(query);
    }

    public void save() {
        // Inserts the row, or updates it when one with the same id already exists.
        getDao().createOrUpdate(this);
    }

    public static void saveBatch(final List<InternetDataLast> array){
        final RuntimeExceptionDao<InternetDataLast, Integer> dao = InternetDataLast.getDao();
        // The DAO is held in a final local so the anonymous Callable can reach it; callBatchTasks
        // runs the whole loop as one batch.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (InternetDataLast obj : array) {
                    // Each element is stored the same way save stores a single row.
                    dao.createOrUpdate(obj);
                }
                return null;
            }
        });
    }

}

/*
 * Stores incoming synchronization data as fragment rows in the synchronization_message table and
 * rebuilds each package from its rows. Each row carries a package id, the number of rows expected
 * for that package, a target table id and version, and a text fragment. A caller saves each
 * fragment with save() and asks isAllSyncMessagesPackagesReceived() whether the stored count has
 * reached the expected count. It then loads the rows with getMessagesByIdPackage(), joins them
 * with getEntireMessageData(), and clears them with deleteAllRelatedMessages() or
 * deleteByIdPackage(). isVersionUpdated() compares message versions against the Version table, and
 * getLatestIdPackage() reports the highest package id stored.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

/**
 * One row per received fragment; all fragments of one package share idPackage and
 * messagesInPackage, and a package is complete once that many rows with its idPackage exist.
 */
@DatabaseTable(tableName = "synchronization_message")
public class SynchronizationMessage {
    public static final String FIELD_ID_TABLE = "id_table";
    public static final String FIELD_TABLE_VERSION = "table_version";
    public static final String FIELD_ID_PACKAGE = "id_package";
    public static final String FIELD_MESSAGES_IN_PACKAGE = "messages_in_package";
    public static final String FIELD_DATA = "data";

    public static final String GCM_ID_TABLE = "it";
    public static final String GCM_TABLE_VERSION = "v";
    public static final String GCM_ID_PACKAGE = "ip";
    public static final String GCM_MESSAGES_IN_PACKAGES = "mp";
    public static final String GCM_DATA = "d";

    public static final int IS_DELETED = 1;
    public static final int NO_DELETE = 0;

    public static final int TABLE_CONFIG = 8;
    public static final int TABLE_CARRIER = 1;
    public static final int TABLE_PLAN = 2;
    public static final int TABLE_RELATION_PLAN_LIMIT_PERIOD = 3;
    public static final int TABLE_LIMIT = 4;
    public static final int TABLE_PERIOD = 5;
    public static final int TABLE_SPECIAL_NUMBER = 6;
    public static final int TABLE_FESTIVE = 7;
    public static final int TABLE_ADSL = 9;
    public static final int TABLE_DEVICE = 10;
    public static final int TABLE_DEVICE_SELL = 11;
    public static final int TABLE_DEVICE_MANUFACTURER = 12;
    public static final int TABLE_OFFER = 13;
    public static final int TABLE_RELATION_OFFER_PLAN = 14;
    public static final int TABLE_COUNTRY = 15;

    public static final int TABLE_RULE = 19;
    public static final int TABLE_PROMOTION = 20;
    public static final int TABLE_RELATION_PROMOTION_RULE = 21;

    /**
     * Sentinel stored in errorCode and tested by hasErrorNoChangesForYourCountry().
     */
    public static final int ERROR_NO_CHANGES_FOR_YOUR_COUNTRY = -60000;

    public static List<Plan> planItems;
    public static List<Limit> limitItems;
    public static List<Period> weeklyPeriodItems;
    public static List<RelationPlanLimitPeriod> relationPlanLimitItems;

    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_ID_TABLE)
    private int idTable;

    @DatabaseField(columnName = FIELD_TABLE_VERSION)
    private int tableVersion;

    @DatabaseField(columnName = FIELD_ID_PACKAGE)
    private long idPackage;

    @DatabaseField(columnName = FIELD_MESSAGES_IN_PACKAGE)
    private int messagesInPackage;

    @DatabaseField(columnName = FIELD_DATA)
    private String data;

    /**
     * Has no DatabaseField annotation, so ORMLite neither writes nor reads it: rows loaded from
     * the table keep the initializer value 0, and a non-zero code only exists on instances given
     * one through setErrorCode() or the Builder.
     */
    private int errorCode = 0;

    /**
     * Empties the whole table, not just one package; an SQLException is logged and swallowed, so
     * the caller gets no sign that the clear failed.
     */
    public static void deleteAll() {
        try {
            TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(),
                    SynchronizationMessage.class);
        } catch (SQLException e) {
            Timber.e(e, "Error at clearTable");
        }
    }

    /**
     * Loads the package's rows through getMessagesByIdPackage() and deletes them with one DAO
     * call, returning the number of rows removed; deleteByIdPackage() runs the same steps without
     * logging or returning the count.
     */
    public static int deleteAllRelatedMessages(long idPackage) {
        Timber.d("deleteAllRelatedMessages for idPackage = %s", idPackage);
        List<SynchronizationMessage> messages = getMessagesByIdPackage(idPackage);
        RuntimeExceptionDao<SynchronizationMessage, Integer> dao = getDao();
        int deletedElements = dao.delete(messages);
        Timber.d("delete %s SyncgronizationMessages", deletedElements);
        return deletedElements;
    }

    public static void deleteByIdPackage(long idPackage) {
        List<SynchronizationMessage> syncMsgs = getMessagesByIdPackage(idPackage);
        getDao().delete(syncMsgs);
    }

    /**
     * RuntimeExceptionDao rethrows SQLException as a RuntimeException, so the calls made through
     * this DAO need no checked handling.
     */
    public static RuntimeExceptionDao<SynchronizationMessage, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(SynchronizationMessage.class);

    }

    /**
     * Appends the data of each non-empty message in list order and stores the joined text in the
     * first non-empty message, which is changed and returned while the others are left as they
     * were. Example: fragments "[{a", "" and "}]" give the first message the data "[{a}]", and the
     * empty middle one is skipped. A null list, an empty list, or one whose messages are all null,
     * "" or "[]" returns null.
     */
    public static SynchronizationMessage getEntireMessageData(List<SynchronizationMessage> messages) {
        Timber.d("getEntireMessageDataFromListOfSynchronizationMessages");
        SynchronizationMessage syncMsg = null;
        StringBuilder builder = new StringBuilder();
        if (messages != null) {
            for (SynchronizationMessage message : messages) {
                if (!message.isDataEmpty()) {
                    String data = message.getData();
                    Timber.d("DataFragmented found: %s", data);
                    builder.append(data);
                    if (syncMsg == null) {
                        // It take only the first not empty
                        syncMsg = message;
                    }

                }
            }
        }
        // If there is no data it return null
        if (builder.length() > 0) {
            String entireData = builder.toString();
            Timber.i("entire data obtained: %s", entireData);
            // syncMsg is non-null here, because text is only appended in the branch that also
            // assigns it.
            syncMsg.setData(entireData);
        }


        return syncMsg;
    }

    /**
     * Returns the largest idPackage in the table, or 0 when the table is empty or the query
     * throws; the raw row mapper turns the single selected row back into a SynchronizationMessage.
     */
    public static long getLatestIdPackage() {
        long packageId = 0;

        try {
            GenericRawResults<SynchronizationMessage> results =
                    getDao().queryRaw("SELECT * FROM synchronization_message ORDER BY "
                                    + FIELD_ID_PACKAGE + " DESC LIMIT 1",
                            getDao().getRawRowMapper());
            SynchronizationMessage firstResult = results.getFirstResult();
            // Closes the raw results so the underlying cursor is released; getFirstResult has
            // already read the one row needed.
            results.close();
            if (firstResult != null) {
                packageId = firstResult.getIdPackage();
            }
        } catch (IOException e) {
            Timber.e(e, "IOException in getLatestIdPackage");
        } catch (SQLException e) {
            Timber.e(e, "SQLException in getLatestIdPackage");
        }

        return packageId;
    }

    /**
     * Returns the rows with the given idPackage, ordered ascending by messagesInPackage, or an
     * empty list when none match; when the query throws SQLException the result is null, so
     * callers must handle null.
     */
    public static List<SynchronizationMessage> getMessagesByIdPackage(long idPackage) {
        Timber.d("getMessagesByIdPackage for idPackage = %s", idPackage);
        RuntimeExceptionDao<SynchronizationMessage, Integer> dao = getDao();
        List<SynchronizationMessage> syncMsgList = null;

        try {
            QueryBuilder<SynchronizationMessage, Integer> builder = dao.queryBuilder();
            syncMsgList = builder.orderBy(FIELD_MESSAGES_IN_PACKAGE, true).where().eq(FIELD_ID_PACKAGE, idPackage).query();
            Timber.d("got %s messages", syncMsgList.size());
        } catch (SQLException e) {
            Timber.e(e, "SQL Error on get Messages by Id Package");
        }

        return syncMsgList;
    }

    /**
     * Checks whether every message's table version matches the stored version of its table.
     */
    public static boolean isVersionUpdated(List<SynchronizationMessage> messages) {
        // Starts false, so an empty list returns false.
        boolean isDesiredTableVersionEqualToCurrentTableVersion = false;
        for (int i = 0; i < messages.size(); i++) {

            int tableId = messages.get(i).getIdTable();
            long dataVersion = messages.get(i).getTableVersion();

            // Looks up the locally stored version row whose id is the message's table id.
            Version version = Version.getDao().queryForId(tableId);

            long currentVersionNumber = version.getVersion();
            if (currentVersionNumber == dataVersion) {
                isDesiredTableVersionEqualToCurrentTableVersion = true;
            } else {
                isDesiredTableVersionEqualToCurrentTableVersion = false;
            }

            // Check if any table isn't updated
            if (!isDesiredTableVersionEqualToCurrentTableVersion) {
                break;
            }

        }
        return isDesiredTableVersionEqualToCurrentTableVersion;
    }


    public String getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getId() {
        return id;
    }

    public long getIdPackage() {
        return idPackage;
    }

    public int getIdTable() {
        return idTable;
    }

    public int getMessagesInPackage() {
        return messagesInPackage;
    }

    public int getTableVersion() {
        return tableVersion;
    }

    /**
     * True only when errorCode equals ERROR_NO_CHANGES_FOR_YOUR_COUNTRY; instances read from the
     * database always give false, since errorCode is not stored.
     */
    public boolean hasErrorNoChangesForYourCountry() {
        boolean hasError = errorCode == ERROR_NO_CHANGES_FOR_YOUR_COUNTRY;
        Timber.d("hasErrorNoChangesForYourCountry %s", hasError);
        return hasError;
    }

    /**
     * Counts the stored rows that share this message's idPackage and takes the expected total from
     * the first of those rows. Example: 3 rows with messagesInPackage 3 give true, 2 of 3 give
     * false, and no rows give false. If a query throws, the count stays 0 and the result is false.
     */
    public boolean isAllSyncMessagesPackagesReceived() {
        Timber.d("isAllSyncMessagesPackagesReceived? for idPackage %s", this.getIdPackage());
        RuntimeExceptionDao<SynchronizationMessage, Integer> dao = getDao();
        int countOfSyncMessages = 0;
        int messagesInPackage = 0;
        boolean isAllSyncMessages;

        try {
            // Counts in the database, so the result depends on which fragments were saved, not on
            // this instance alone.
            countOfSyncMessages =(int) dao.queryBuilder().where().eq(FIELD_ID_PACKAGE, idPackage).countOf();
            SynchronizationMessage syncMsg = dao.queryBuilder().where().eq(FIELD_ID_PACKAGE, idPackage).queryForFirst();
            if (syncMsg != null) {
                messagesInPackage = syncMsg.getMessagesInPackage();
            }
        } catch (SQLException e) {
            Timber.e(e, "SQL Error on get Messages by Id Package");
        } catch (IllegalArgumentException e) {
            Timber.e(e, "error to convert countOf long to int");
        }

        Timber.d("Number of messages? %s of %s in total", countOfSyncMessages,
                messagesInPackage);
        // Uses >= so a package that has more rows than expected, such as a fragment saved twice,
        // still counts as complete.
        isAllSyncMessages = countOfSyncMessages > 0 && countOfSyncMessages >= messagesInPackage;

        if (!isAllSyncMessages) {
            Timber.w("Not all synchronization packages received yet");
        } else {
            Timber.i("all synchronization packages received");
        }

        return isAllSyncMessages;
    }

    /**
     * Treats null, "" and the literal "[]" (an empty JSON array) as no data;
     * getEntireMessageData() relies on this to skip such fragments.
     */
    public boolean isDataEmpty() {
        Timber.d("isDataEmpty");
        boolean isEmpty = TextUtils.isEmpty(data) || TextUtils.equals(data, "[]");
        Timber.d("isDataEmpty? %s", isEmpty);
        return isEmpty;
    }

    /**
     * Always inserts a new row through create, never updates; returns true when the DAO reports at
     * least one row written.
     */
    public boolean save() {
        int elementSaved = getDao().create(this);
        Timber.d("Save %s elements", elementSaved);
        return elementSaved > 0;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SynchronizationMessage [id=" + id + ", idTable=" + idTable
                + ", tableVersion=" + tableVersion + ", idPackage=" + idPackage
                + ", messagesInPackage=" + messagesInPackage + ", data=" + data
                + ", errorCode=" + errorCode + "]";
    }

    // Empty constructor required for ormlite
    private SynchronizationMessage() {
        // Do nothing
    }

    private SynchronizationMessage(Builder builder) {
        super();
        this.id = builder.id;
        this.idTable = builder.idTable;
        this.tableVersion = builder.tableVersion;
        this.idPackage = builder.idPackage;
        this.messagesInPackage = builder.messagesInPackage;
        this.data = builder.data;
        this.errorCode = builder.errorCode;
    }

    /**
     * Assembles a message in memory; fields left unset keep Java defaults (0 and null), and
     * nothing is stored until save() is called on the result.
     */
    public static class Builder {
        private long id;
        private int idTable;
        private int tableVersion;
        private long idPackage;
        private int messagesInPackage;
        private String data;
        private int errorCode;

        public SynchronizationMessage build() {
            return new SynchronizationMessage(this);
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder idPackage(long idPackage) {
            this.idPackage = idPackage;
            return this;
        }

        public Builder idTable(int idTable) {
            this.idTable = idTable;
            return this;
        }

        public Builder messagesInPackage(int messagesInPackage) {
            this.messagesInPackage = messagesInPackage;
            return this;
        }

        public Builder tableVersion(int tableVersion) {
            this.tableVersion = tableVersion;
            return this;
        }

        @Override
        public String toString() {
            return "Builder [id=" + id + ", idTable=" + idTable
                    + ", tableVersion=" + tableVersion + ", idPackage="
                    + idPackage + ", messagesInPackage=" + messagesInPackage
                    + ", data=" + data + ", errorCode=" + errorCode + "]";
        }
    }

}

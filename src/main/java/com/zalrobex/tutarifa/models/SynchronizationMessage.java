/*
 * Models one synchronization message row, stored through ORMLite in the synchronization_message
 * table, and groups the rows of one multi-part delivery by idPackage. Instances are made with the
 * Builder and persisted with save(); isAllSyncMessagesPackagesReceived() then tells whether every
 * part of the package is stored. After that, getMessagesByIdPackage() and getEntireMessageData()
 * join the parts' data into one message, and deleteByIdPackage() or deleteAllRelatedMessages()
 * remove them. isVersionUpdated() compares incoming table versions against the Version table, and
 * every database access goes through getDao().
 */
package com.zalrobex.tutarifa.models;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "synchronization_message")
public class SynchronizationMessage {

	public static final String GCM_ID_TABLE 			= "it";
	public static final String GCM_TABLE_VERSION 		= "v";
	public static final String GCM_ID_PACKAGE 			= "ip";
	public static final String GCM_MESSAGES_IN_PACKAGES = "mp";
	public static final String GCM_DATA 				= "d";

	public static final String FIELD_ID_TABLE 			= "id_table";
	public static final String FIELD_TABLE_VERSION 		= "table_version";
	public static final String FIELD_ID_PACKAGE			= "id_package";
	public static final String FIELD_MESSAGES_IN_PACKAGE= "messages_in_package";
	public static final String FIELD_DATA 				= "data";

	public static final int IS_DELETED 					= 1;

	//Error code of API
	public static final int ERROR_NO_CHANGES_FOR_YOUR_COUNTRY = -60000;

	//Codes of tables
	public static final int TABLE_CARRIER 				= 1;
	public static final int TABLE_PLAN 					= 2;
	public static final int TABLE_RELATION_PLAN_LIMIT_PERIOD= 3;
	public static final int TABLE_LIMIT 				= 4;
	public static final int TABLE_PERIOD 				= 5;
	public static final int TABLE_SPECIAL_NUMBER 		= 6;
	public static final int TABLE_FESTIVE 				= 7;
	public static final int TABLE_CONFIG 				= 8;
	public static final int TABLE_ADSL 					= 9;
	public static final int TABLE_DEVICE 				= 10;
	public static final int TABLE_DEVICE_SELL 			= 11;
	public static final int TABLE_DEVICE_MANUFACTURER 	= 12;
	public static final int TABLE_OFFER 				= 13;
	public static final int TABLE_RELATION_OFFER_PLAN 	= 14;
	public static final int TABLE_COUNTRY 				= 15;

	/** CLASS MEMBERS **/
	@DatabaseField(columnName = BaseColumns._ID, generatedId = true)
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
	 * Not annotated as a database column, so errorCode is never persisted and a row read back from
	 * the table always has 0 here.
	 */
	private int errorCode = 0;

	public static List<Period> weeklyPeriodItems = null;
	public static List<RelationPlanLimitPeriod> relationPlanLimitItems = null;
	public static List<Plan> planItems = null;
	public static List<Limit> limitItems = null;


	/** OBJECT METHODS **/
	private SynchronizationMessage() {
		//NECESARY FOR ORMLITE
	}

	@Override
	public String toString() {
		return "SynchronizationMessage [id=" + id + ", idTable=" + idTable
				+ ", tableVersion=" + tableVersion + ", idPackage=" + idPackage
				+ ", messagesInPackage=" + messagesInPackage + ", data=" + data
				+ ", errorCode=" + errorCode + "]";
	}

	/**
	 * Setters return the builder for chaining, and build() does no validation, so any field not
	 * set keeps its default of 0 or null.
	 */
	public static class Builder {
		private long id;
		private int idTable;
		private int tableVersion;
		private long idPackage;
		private int messagesInPackage;
		private String data;
		private int errorCode;

		public Builder id(long id){
			this.id = id;
			return this;
		}

		public Builder idTable(int idTable){
			this.idTable = idTable;
			return this;
		}

		public Builder idPackage(long idPackage){
			this.idPackage = idPackage;
			return this;
		}

		public Builder tableVersion(int tableVersion){
			this.tableVersion = tableVersion;
			return this;
		}

		public Builder data(String data){
			this.data = data;
			return this;
		}

		public Builder errorCode(int errorCode) {
			this.errorCode = errorCode;
			return this;
		}

		public Builder messagesInPackage(int messagesInPackage) {
			this.messagesInPackage = messagesInPackage;
			return this;
		}

		public SynchronizationMessage build(){
			return new SynchronizationMessage(this);
		}

		@Override
		public String toString() {
			return "Builder [id=" + id + ", idTable=" + idTable
					+ ", tableVersion=" + tableVersion + ", idPackage="
					+ idPackage + ", messagesInPackage=" + messagesInPackage
					+ ", data=" + data + ", errorCode=" + errorCode + "]";
		}
	}

	/**
	 * Copies every builder field, including errorCode, which only lives in memory.
	 */
	private SynchronizationMessage(Builder builder){
		this.id = builder.id;
		this.idTable = builder.idTable;
		this.tableVersion = builder.tableVersion;
		this.idPackage = builder.idPackage;
		this.messagesInPackage = builder.messagesInPackage;
		this.data = builder.data;
		this.errorCode = builder.errorCode;
	}

	/**
	 * ORMLite's create inserts the row and sets the generated id on this object;
	 * RuntimeExceptionDao wraps SQL failures in a RuntimeException, so a failed insert throws
	 * instead of returning false.
	 */
	public boolean save(){
		boolean isSaved = false;
		int countSaved = getDao().create(this);
		Timber.d("Save %s elements",countSaved);
		if(countSaved > 0){
			isSaved = true;
		}
		return isSaved;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * True only for the exact value -60000, which can be present only on objects built with
	 * errorCode set, not on rows loaded from the database.
	 */
	public boolean hasErrorNoChangesForYourCountry(){
		boolean hasErrorNoChangesForYourCountry = false;
		if(errorCode == ERROR_NO_CHANGES_FOR_YOUR_COUNTRY){
			hasErrorNoChangesForYourCountry = true;
		}
		Timber.d("hasErrorNoChangesForYourCountry %s", hasErrorNoChangesForYourCountry);
		return hasErrorNoChangesForYourCountry;
	}

	public boolean isDataEmpty(){
		Timber.d("isDataEmpty");
		boolean isDataEmpty = false;
		// Null, "" and exactly "[]" count as empty; "[ ]" with a space does not.
		if(TextUtils.isEmpty(data) || TextUtils.equals(data, "[]")){
			isDataEmpty = true;
		}
		Timber.d("isDataEmpty? %s", isDataEmpty);
		return isDataEmpty;
	}

	public long getId() {
		return id;
	}

	public int getIdTable() {
		return idTable;
	}

	public int getTableVersion() {
		return tableVersion;
	}

	public long getIdPackage() {
		return idPackage;
	}

	public int getMessagesInPackage() {
		return messagesInPackage;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Check if all packages of Sync Message package were received
	 * @return true if the stored messages of this idPackage are all the expected ones
	 */
	public boolean isAllSyncMessagesPackagesReceived(){
		Timber.d("isAllSyncMessagesPackagesReceived? for idPackage %s", getIdPackage());
		boolean isAllSyncMessagesReceived = false;
		RuntimeExceptionDao<SynchronizationMessage, Integer> dao = getDao();
		int currentNumberMessage = 0;
		int messagesInPackage = 0;
		try {
			// The received count is the number of stored rows sharing this idPackage, and the
			// expected total is taken from the messagesInPackage of the first such row. For
			// example, with an expected total of 3 and two rows stored, 2 >= 3 fails; once the
			// third is saved the check passes.
			currentNumberMessage = (int) dao.queryBuilder().where().eq(SynchronizationMessage.FIELD_ID_PACKAGE, idPackage).countOf();
			SynchronizationMessage synchronizationMessage = dao.queryBuilder().where().eq(SynchronizationMessage.FIELD_ID_PACKAGE, idPackage).queryForFirst();
            if(synchronizationMessage!=null){
                messagesInPackage = synchronizationMessage.getMessagesInPackage();
            }
		} catch (SQLException e){
			Timber.e(e, "SQL Error on get Messages by Id Package");
		} catch (IllegalArgumentException ex){
			Timber.e(ex, "error to convert countOf long to int");
		}
		Timber.d("Number of messages? %s of %s in total", currentNumberMessage, messagesInPackage);
		// The count > 0 guard makes an absent package, or a query that failed and left both values
		// at 0, report false even though 0 >= 0.
		if(currentNumberMessage>0 && currentNumberMessage >= messagesInPackage){
			isAllSyncMessagesReceived = true;
		}
		if(!isAllSyncMessagesReceived){
			Timber.w("Not all synchronization packages received yet");
		} else {
			isAllSyncMessagesReceived = true;
			Timber.i("all synchronization packages received");
		}
		return isAllSyncMessagesReceived;
	}

	/**
	 * Joins the data of non-empty messages in list order with no separator, so parts "AB", "[]",
	 * "CD" give "ABCD". The first non-empty message is reused as the result, and its data is
	 * overwritten. Returns null for a null list or when every message is empty.
	 */
	public static SynchronizationMessage getEntireMessageData(List<SynchronizationMessage> allSyncMessages){
		Timber.d("getEntireMessageDataFromListOfSynchronizationMessages");
		SynchronizationMessage entireSynchronizationMessage = null;
		StringBuilder stringBuilder = new StringBuilder();
		if (allSyncMessages != null) {
			for (SynchronizationMessage synchronizationMessage : allSyncMessages) {
				if (!synchronizationMessage.isDataEmpty()) {
					String dataFragmented = synchronizationMessage.getData();
					Timber.d("DataFragmented found: %s", dataFragmented);
					stringBuilder.append(dataFragmented);
					if (entireSynchronizationMessage == null) {
						entireSynchronizationMessage = synchronizationMessage;
					}
				}
			}
		}
		// A non-zero length means at least one message was appended, so
		// entireSynchronizationMessage is non-null here.
		if(stringBuilder.length() > 0) {
			String entireData = stringBuilder.toString();
			Timber.i("entire data obtained: %s", entireData);
			entireSynchronizationMessage.setData(entireData);
		}
		return entireSynchronizationMessage;
	}

	/**
	 * Get messages by id package
	 * @return a list of SynchronizationMessage objects
	 */
	public static List<SynchronizationMessage> getMessagesByIdPackage(long idPackage){
		Timber.d("getMessagesByIdPackage for idPackage = %s", idPackage);
		List<SynchronizationMessage> syncMessagesItems = null;
		RuntimeExceptionDao<SynchronizationMessage, Integer> dao = getDao();
		try {
			// Returns an empty list when no rows match and null when the query throws
			// SQLException.
			syncMessagesItems = dao.queryBuilder().where().eq(SynchronizationMessage.FIELD_ID_PACKAGE, idPackage).query();
			Timber.d("got %s messages",syncMessagesItems.size());
		} catch (SQLException e) {
			Timber.e(e, "SQL Error on get Messages by Id Package");
		}
		return syncMessagesItems;
	}


	/** STATIC METHODS **/

	/**
	 * To have a simple access to DataBase and the Dao in all the Object lifecycle
	 * @return a reference to the Dao  Object
	 */
	public static RuntimeExceptionDao<SynchronizationMessage, Integer> getDao() {
		// The key type is Integer although the _ID column is a long.
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(SynchronizationMessage.class);
	}



	/**
	 * Delete all SynchronizationMessage objects related with a idPackage
	 * @param idPackage Identifier of group of messages
	 * @return a int with counter of deleted synchronizationMessages objects
	 */
	public static int deleteAllRelatedMessages(long idPackage){
		Timber.d("deleteAllRelatedMessages for idPackage = %s", idPackage);
		// Loads the package's rows first and then deletes them by their ids; the returned count is
		// the number of rows removed.
		int rowsDeleted = getDao().delete(getMessagesByIdPackage(idPackage));
		Timber.d("delete %s SyncgronizationMessages",rowsDeleted);
		return rowsDeleted;
	}

	/**
	 * Get the latest idPackage available inside de DB (Sync_Message)
	 * @return a long with the  latest idPackage
	 */
	public static long getLatestIdPackage(){
		long packageId = 0;
		try {
			// The table name here must match the @DatabaseTable name. Aliasing max() to id_package
			// lets the raw row mapper put the result into idPackage, leaving the other fields at
			// their defaults.
			String query = "SELECT max(" + SynchronizationMessage.FIELD_ID_PACKAGE + ") AS "
					+ SynchronizationMessage.FIELD_ID_PACKAGE + " FROM synchronization_message";
			GenericRawResults<SynchronizationMessage> rawResults = getDao().queryRaw(query, getDao().getRawRowMapper());
			SynchronizationMessage msg = rawResults.getFirstResult();
			// The results are closed only after the first row has been read, and the method
			// returns 0 if an SQLException is thrown.
			if(rawResults != null) {
				rawResults.close();
			}
			packageId = msg.getIdPackage();
		} catch (SQLException ex){
			Timber.e( ex, "ERROR to get getLatestIdPackage");
		}
		return packageId;
	}

	/**
	 * Delete messages using idPackage (Id of group of messages)
	 * @param idPackage Identifier of group of messages
	 */
	public static void deleteByIdPackage(long idPackage){
		// Does the same as deleteAllRelatedMessages but discards the deleted count.
		getDao().delete(getMessagesByIdPackage(idPackage));
	}

	/**
	 * Delete the entire table content
	 */
	public static void deleteAll() {
		try {
			// clearTable removes every row but keeps the table and its schema.
			TableUtils.clearTable(
					DatabaseHelper.getInstance().getConnectionSource(), 
					SynchronizationMessage.class);
		} catch (SQLException e) {
			Timber.e(e, "Error at clearTable");
		}
	}

	/**
	 * Check if the versions come down are equals to the versions saved
	 * @param items messages down
	 * @return boolean value if there are upgrade of not
	 */
	public static boolean isVersionUpdated(List<SynchronizationMessage> items){
		// True only when each message's tableVersion equals the stored Version for its idTable,
		// which is used as the Version primary key. An empty list returns false. For example, with
		// stored versions {1:4, 2:7}, the items (1,4),(2,8) pass on the first and fail on the
		// second, so the method returns false.
		boolean isUpdated = false;
		for(int i = 0; i < items.size(); i++) {
			int idTable = items.get(i).getIdTable();
			long versionTable = items.get(i).getTableVersion();
			RuntimeExceptionDao<Version, Integer> daoVersion = Version.getDao();
			Version version = daoVersion.queryForId(idTable);
			//if the versions are equal
			//  versions are actualized
			if(version.getVersion() == versionTable){
				isUpdated = true;
			} else {
				isUpdated = false;
			}
			//Stop at the first table whose version differs
			if(!isUpdated) {
				break;
			}
		}
		return isUpdated;
	}

}

/*
 * Opens the main ORMLite-backed SQLite database through one lazily created shared instance and
 * carries it across schema versions. create() is meant to run before the first open. If the
 * database file is missing it copies a prepared database from assets; opening first would let
 * SQLiteOpenHelper create an empty file, and the copy would then be skipped. onUpgrade applies
 * every migration whose threshold is above the stored version, in ascending order, while a silent
 * notification is shown. close() drops the shared instance so the next getInstance() builds a new
 * one.
 */
package com.zalrobex.tutarifa.classic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalrobex.sdk.core.permissions.model.SdkPermission;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.Config;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.utils.WeplanPermissionUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;

import timber.log.Timber;

/**
 * Allow to create or upgrade database and get DAOs
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
		
	public static final String FIELD_ID = "_id";
	
	/**
	 * Shared instance, built by getInstance() and cleared by close().
	 */
	protected static DatabaseHelper mDbHelper;
	
	public DatabaseHelper(Context context) {
		// The raw resource gives ORMLite its table configuration from a file instead of reflecting
		// over the model annotations at startup.
		super(context, DatabaseConfig.DATABASE_NAME, null, DatabaseConfig.DATABASE_VERSION,
                R.raw.ormlite_config);
	}

	/**
	 * Verify if database exists and, if not, it's copied from assets folder...
	 */
	public static void create() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        File databaseFile = context.getDatabasePath(DatabaseConfig.DATABASE_NAME);

        // If our database does not exists we create it...
        if (!databaseFile.exists()) {

            Utils.copyDataBaseFromAsset(context, databaseFile);

            // The country-based call-end alert is set only on a fresh copy and only when fine
            // location is granted; once the file exists, this method never reaches that step
            // again.
            if (WeplanPermissionUtils.isPermissionGranted(context, SdkPermission.ACCESS_FINE_LOCATION.INSTANCE)) {
                Utils.setDefaultCallEndAlertByCountry();
            }
        }
    }

    /**
     * If instance no exists, this method initializes DatabaseHelper.
     *
     * @return DatabaseHelper instance.
     */
    public static synchronized DatabaseHelper getInstance() {
        // The method is synchronized on the class, so concurrent first calls still build a single
        // helper.
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(AppWePlan.getInstance());
        }

        return mDbHelper;
    }

    /**
     * Method to change the DataBase schema.
     * It receive a "query" without parameters.
     *
     * @param query: sql query.
     */
    public static void updateDBSchemeFromGcmMessage(String query) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();


        // The string runs verbatim with no bound arguments, so it must be one complete SQL
        // statement; execSQL throws SQLException on invalid SQL and nothing here catches it.
        db.execSQL(query);
    }

    /**
     * Closes this helper and releases the shared instance.
     */
    @Override
    public void close() {
        super.close();
        // Clearing the static field before closing the saved reference makes the nested close()
        // find null and stop, so the call does not recurse.
        DatabaseHelper helper = mDbHelper;
        if (helper != null) {
            mDbHelper = null;
            helper.close();
        }
    }

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
            // No tables are built here; the only schema creation in this code is the asset copy in
            // create().
            Timber.i("onCreate");
            
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}	
	}
	
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

        try {
            Timber.d("DATABASE UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion);

            // Notification 700 stays up for the whole upgrade and is cancelled in the finally
            // block, so it disappears whether the migrations succeed or throw.
            NotificationCenter.with(AppWePlan.getInstance().getApplicationContext())
                    .title(R.string.general_updating_plans)
                    .id(700)
                    .silenceIt()
                    .show();

            // Each block runs when the stored version is below its threshold, so a device passes
            // through every later step in order. Example: with oldVersion 226, everything up to
            // v225 is skipped and v227, v228 and v229 run; there is no step at 211 or 226.
            if (oldVersion < 201) {
                // Existing rows receive the saved tax value in the new taxes column, or 21.0 when
                // none was saved.
                float tax = Utils.getSharedFloat("tax", 21.0F);

                RelationWeplanDeviceIdentity.getDao().executeRawNoArgs("ALTER TABLE "+ DatabaseConfig.TABLE_RELATION_WEPLAN_ACC_DEVICE_IDENTITY + " " +
                        "ADD COLUMN taxes NUMERIC");

                RelationWeplanDeviceIdentity.getDao().executeRawNoArgs("UPDATE " + DatabaseConfig.TABLE_RELATION_WEPLAN_ACC_DEVICE_IDENTITY + " " +
                        "set taxes = " + tax);
            }

            if (oldVersion < 202) {
                WeplanAccount.getDao().executeRawNoArgs("ALTER TABLE " + DatabaseConfig.TABLE_WEPLAN_ACCOUNT +
                        " ADD COLUMN birthday TEXT");
                WeplanAccount.getDao().executeRawNoArgs("ALTER TABLE " + DatabaseConfig.TABLE_WEPLAN_ACCOUNT +
                        " ADD COLUMN gender INTEGER DEFAULT -1");

                Config.getDao().executeRawNoArgs("INSERT INTO " + DatabaseConfig.TABLE_CONFIG +
                        " VALUES (38, 1, 'show_promotions', 'En funcion del value se visualiza un promotion perzonalizado', 1)");
            }

            if (oldVersion < 203) {
                Config.getDao().executeRawNoArgs("UPDATE " + DatabaseConfig.TABLE_CONFIG +
                        " SET value = 'https://webservice.tariffapp.example/WebServices/'" +
                        " WHERE _id = 25");
            }

            if (oldVersion < 204) {
                for (String insert : Alert.insertAlertsNecesaries()) {
                    Alert.getDao().executeRawNoArgs(insert);
                }
            }

            if (oldVersion<205)
                UpgradeDb.v205.getChanges(db, connectionSource);

            if (oldVersion<206)
                UpgradeDb.v206.getChanges(connectionSource);

            if (oldVersion<207)
                UpgradeDb.v207.getChanges(connectionSource);

            if (oldVersion<208)
                UpgradeDb.v208.getChanges(db);

            if (oldVersion<209)
                UpgradeDb.v209.getChanges(connectionSource);

            if (oldVersion<210)
                UpgradeDb.v210.getChanges(connectionSource);

            if (oldVersion<212)
                UpgradeDb.v212.getChanges(connectionSource);

            if (oldVersion<213)
                UpgradeDb.v213.getChanges(connectionSource);

            if (oldVersion<214)
                UpgradeDb.v214.getChanges(db);

            if (oldVersion<215)
                UpgradeDb.v215.getChanges();

            if (oldVersion<216)
                UpgradeDb.v216.getChanges(connectionSource);

            if (oldVersion<217)
                UpgradeDb.v217.getChanges(db);

            if (oldVersion<218)
                UpgradeDb.v218.getChanges(db);

            if (oldVersion<219)
                UpgradeDb.v219.getChanges(db, connectionSource);

            if (oldVersion<220)
                UpgradeDb.v220.getChanges(db);

            if (oldVersion<221)
                UpgradeDb.v221.getChanges(db, connectionSource);

            if (oldVersion<222)
                UpgradeDb.v222.getChanges(db);

            if (oldVersion<223)
                UpgradeDb.v223.getChanges(db, connectionSource);

            if (oldVersion<224)
                UpgradeDb.v224.getChanges(db, connectionSource);

            if (oldVersion<225)
                UpgradeDb.v225.getChanges(connectionSource);

            if (oldVersion<227)
                UpgradeDb.v227.getChanges(db);

            if (oldVersion<228)
                UpgradeDb.v228.getChanges();

            if (oldVersion<229)
                UpgradeDb.v229.getChanges(db);

        } catch (Exception e) {
            // Any failing step aborts the upgrade by rethrowing, and the exception propagates out
            // of the call that opened the database.
            Timber.e(e, "Can't drop databases");
            throw new RuntimeException(e);
        } finally {
            NotificationCenter.with(AppWePlan.getInstance().getApplicationContext()).cancel(700);
        }
	}
}

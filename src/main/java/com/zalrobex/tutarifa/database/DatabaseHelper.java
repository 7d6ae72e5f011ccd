/*
 * Opens the app's SQLite database through OrmLite as one shared helper and migrates older schemas
 * in place. getInstance lazily builds the helper from the application instance, and the
 * constructor points OrmLite at the generated R.raw.ormlite_config table configuration. onCreate
 * builds no tables, while onUpgrade applies version-gated raw SQL steps. close also drops the
 * shared reference, so the next getInstance builds a fresh helper.
 */
package com.zalrobex.tutarifa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Alert;
import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;

import timber.log.Timber;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
			
	public final static String FIELD_ID = "_id";
	
	protected static DatabaseHelper mDbHelper = null;
	
	public DatabaseHelper(Context context){
		super(context, DatabaseConfig.DATABASE_NAME, null, DatabaseConfig.DATABASE_VERSION, R.raw.ormlite_config);
	}
	
	/**
	 * Synchronized so that two threads calling this at the same moment cannot both see null and
	 * each build a helper.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(AppWePlan.getInstance());
		}
		return mDbHelper;
	}
	
	public static void create() {
		Utils.copyDataBaseFromAsset();
	}
	
	@Override
	public void close() {
		super.close();
		
		if (mDbHelper != null) {
		    // clear the singleton first so closing it does not recurse back here
		    DatabaseHelper helper = mDbHelper;
		    mDbHelper = null;
		    helper.close();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	    try {
	        Timber.i("onCreate");
	    } catch (Exception e) {
	        Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion){
		try {
			Timber.d( "DATABASE UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion);
			// The steps are independent ifs rather than else-ifs, so an install upgrading from
			// version 200 runs all four blocks in order, while one at 202 runs only the 203 and
			// 204 blocks.
			if( oldVersion < 201 ){
				// The stored tax preference, which defaults to 21 when none is saved, is read
				// before the column exists. It is then written into every existing row of the new
				// column.
				final float taxes = Utils.getSharedFloat("tax", 21);
				RelationWeplanDeviceIdentity.getDao().executeRawNoArgs("ALTER TABLE relation_weplan_device_identity ADD COLUMN taxes NUMERIC");
				RelationWeplanDeviceIdentity.getDao().executeRawNoArgs("UPDATE relation_weplan_device_identity set taxes = "+taxes);
			}
			if( oldVersion < 202 ){
				WeplanAccount.getDao().executeRawNoArgs("ALTER TABLE weplan_account ADD COLUMN birthday TEXT");
				WeplanAccount.getDao().executeRawNoArgs("ALTER TABLE weplan_account ADD COLUMN gender INTEGER DEFAULT -1");
				Config.getDao().executeRawNoArgs("INSERT INTO config VALUES (38, 1, 'show_promotions', 'En funcion del value se visualiza un promotion perzonalizado', 1)");
			}
			if( oldVersion < 203 ) {
				Config.getDao().executeRawNoArgs("UPDATE config SET value = 'https://webservice.provider.example/WebServices/' WHERE _id = 25");
			}
			if( oldVersion < 204 ){
				final ArrayList<String> sqlArray = Alert.insertAlertsNecesaries();
				for(String sql : sqlArray ){
					Alert.getDao().executeRawNoArgs(sql);
				}
			}
		} catch (Exception e) {
	        Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
	        throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the given statement directly on the writable database of the shared helper, building
	 * that helper first if none exists yet.
	 */
	public static void updateDBSchemeFromGcmMessage(String sql) {
		getInstance().getWritableDatabase().execSQL(sql);
	}
}

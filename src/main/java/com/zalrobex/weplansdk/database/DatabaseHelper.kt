/*
 * Keeps one shared ORMLite SQLite helper for the SDK database file, built with schema version 8
 * and the ORMLite config resource. When the file is first made, onCreate creates every model table
 * that is not already there. On a version change, onUpgrade asks DatabaseChangeFactory for the
 * changes between the old and new versions and applies them, reporting errors as broadcasts.
 * Callers get the helper only through the synchronized getInstance, and close clears the shared
 * reference so the next getInstance builds a fresh helper.
 */
package com.zalrobex.weplansdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.database.changes.DatabaseChangeFactory
import com.zalrobex.weplansdk.logger.SdkLogger
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

internal class DatabaseHelper
// Non-instantiable
private constructor (private val appContext: Context) :
    OrmLiteSqliteOpenHelper(
        appContext,
        "weplan_sdk.db",
        null,
        // Any time you make changes to your database objects, you may have to increase the database version
        8,
        R.raw.ormlite_config
    ) {

    companion object {

        /**
         * Shared helper, written and read only inside getInstance and close.
         */
        private var INSTANCE: DatabaseHelper? = null
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            // Builds a helper only when none is held, so the context passed on the first call is
            // the one kept for the helper's lifetime and later contexts are ignored.
            DatabaseHelper.INSTANCE = if (INSTANCE == null) DatabaseHelper(context) else INSTANCE!!
            return DatabaseHelper.INSTANCE!!
        }

        const val FIELD_ID = "_id"

    }

    init {
        Logger.tag("DATABASE").info("Creating UserDatabaseHelper Instance")
    }

    // Runs only when the database file is newly created; createTableIfNotExists means a table that
    // already exists does not make this step fail.
    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("onCreate")
        TableUtils.createTableIfNotExists(connectionSource, AppCellTraffic::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppThroughput::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppUsage::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BatteryStatus::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Call::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellData::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellIdentityModel::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LogInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Preference::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkConfig::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SsidInfo::class.java)
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)

        // The factory gets both versions and a BroadcastErrorNotificator, so failures it reports
        // go out as broadcasts rather than being thrown here.
        DatabaseChangeFactory.getChanges(
            appContext,
            BroadcastErrorNotificator(appContext),
            connectionSource,
            db,
            oldVersion,
            newVersion
        ).apply()
    }

    override fun close() {
        super.close()
        // After closing itself, the helper also closes the held instance if that is a different
        // object, then clears INSTANCE so getInstance starts over with a new helper.
        INSTANCE?.takeIf { it !== this }?.close()
        INSTANCE = null
    }

    // Turns an error into an Intent through SdkLogger.getIntent and broadcasts it with the context
    // it was built with.
    class BroadcastErrorNotificator(private val context: Context) : DatabaseChangeFactory.ErrorNotificator {
        override fun notifyError(exception: Exception, message: String) {
            context.sendBroadcast(SdkLogger.getIntent(exception, message))
        }
    }
}

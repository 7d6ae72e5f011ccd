/*
 * Keeps one process-wide ORMLite open helper for the user database file, with tables for the
 * AccountInfo, AccessToken, SdkSim and UserInfoEntity classes. getInstance hands out the shared
 * helper and creates it on the first call. onCreate builds the four tables on a fresh file, and
 * onUpgrade builds a change chain from VersionedChangeDatabase and runs it. close() shuts the
 * connection and clears the shared reference, so the next getInstance call creates a new helper.
 */
package com.zalrobex.sdk.core.database.user

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccessToken
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfo
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSim
import com.zalrobex.sdk.core.repository.sqlite.user.model.UserInfoEntity
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.VersionedChangeDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Raising the version number 4 makes Android call onUpgrade with the stored and new versions the
 * next time the file is opened.
 */
class UserDatabaseHelper private constructor(private val context: Context): OrmLiteSqliteOpenHelper(context, "weplan_user.db", null, 4, R.raw.weplan_ormlite_config_auth) {

    init {
        Logger.tag("DATABASE_USER").info("Creating UserDatabaseHelper Instance")
    }

    override fun close() {
        super.close()
        // Clear the singleton before closing it, as closing it calls back into close()
        val current = instance
        instance = null
        // The nested call re-enters close(), finds instance already null and stops, so the
        // recursion is only one level deep.
        current?.close()
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE_USER").info("onCreate")
        TableUtils.createTableIfNotExists(connectionSource, AccountInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AccessToken::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkSim::class.java)
        TableUtils.createTableIfNotExists(connectionSource, UserInfoEntity::class.java)
    }

    /**
     * For example, a file stored at version 3 and opened by this helper arrives here with
     * oldVersion 3 and newVersion 4.
     */
    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) { // Run this if upgrade database is needed
        Logger.tag("DATABASE_USER").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)
        VersionedChangeDatabase.applyChanges(
            context,
            UserErrorHandler(context),
            connectionSource,
            db,
            oldVersion,
            newVersion
        ).perform()
    }

    /**
     * Holder of DatabaseHelper singleton [instance]
     * */
    companion object {
        /**
         * DatabaseHelper singleton [instance], or null if it was not created yet
         */
        private var instance : UserDatabaseHelper? = null

        /**
         * Get a reference to an UserDatabaseHelper Singleton. Create one if necessary.
         */
        @Synchronized
        fun getInstance(context: Context): UserDatabaseHelper {
            // Only the first caller's context is kept. Later calls return the cached helper and
            // ignore their context argument until close() clears it.
            val dbHelper = instance ?: UserDatabaseHelper(context)
            instance = dbHelper
            return dbHelper
        }
    }

    class UserErrorHandler(context: Context) : VersionedChangeDatabase.ErrorNotificator {
        override fun onError(exception: Exception, message: String) {

        }
    }
}

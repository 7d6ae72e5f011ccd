/*
 * Opens the user SQLite database through ORMLite as one shared helper per process, and creates the
 * account, access-token and SIM tables when the database is first made. When the stored version is
 * older, onUpgrade asks DatabaseChangeFactory for the changes between the old and new versions and
 * applies them against this helper's context, connection and database. Callers must get the helper
 * through getInstance, because the constructor is private. close also clears the cached helper, so
 * the next getInstance builds a fresh one.
 */
package com.zalrobex.user.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.R
import com.zalrobex.user.database.changes.DatabaseChangeFactory
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class UserDatabaseHelper private constructor(private val context: Context): OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config) {

    init {
        Logger.tag(DATABASE_TAG).info("Creating UserDatabaseHelper Instance")
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag(DATABASE_TAG).info("onCreate")

        TableUtils.createTableIfNotExists(
            connectionSource,
            AccountInfo::class.java
        )

        TableUtils.createTableIfNotExists(
            connectionSource,
            AccessToken::class.java
        )

        TableUtils.createTableIfNotExists(
            connectionSource,
            SdkSim::class.java
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag(DATABASE_TAG).debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)
        DatabaseChangeFactory.getChanges(context, BroadcastErrorNotificator(context), connectionSource, db, oldVersion, newVersion).apply()
    }

    override fun close() {
        super.close()

        // Cleared before closing so closing the shared instance does not recurse
        val current = instance
        instance = null
        current?.close()
    }

    class BroadcastErrorNotificator(private val context: Context): DatabaseChangeFactory.ErrorNotificator {
        override fun notifyError(exception: Exception, message: String) {
        }
    }

    companion object {
        private var instance: UserDatabaseHelper? = null

        /**
         * Synchronized on the companion, so concurrent first calls create only one helper. Once a
         * helper exists, the context passed on later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): UserDatabaseHelper {

            if (instance == null) {
                instance = UserDatabaseHelper(context)
            }

            return instance!!
        }

        private const val DATABASE_TAG = "DATABASE_USER"
        /**
         * Raising this number makes the open helper call onUpgrade with the stored version and
         * this one.
         */
        private const val DATABASE_VERSION = 2
        private const val DATABASE_NAME = "weplan_user.db"
        const val FIELD_ID = "_id"
    }
}

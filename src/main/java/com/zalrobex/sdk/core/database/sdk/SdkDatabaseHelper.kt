package com.zalrobex.sdk.core.database.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.R
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DatabaseMigrator
import com.zalrobex.weplansdk.ErrorReceiver
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource

class SdkDatabaseHelper private constructor(private val context: Context) : OrmLiteSqliteOpenHelper(context, "weplan_sdk.db", null, 49, R.raw.weplan_ormlite_config_sdk) {

    override fun close() {
        super.close()
        // Clear the singleton before closing it, as closing it calls back into close()
        val current = instance
        instance = null
        current?.close()
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        SdkTableCreator.createTables(connectionSource)
    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)

        // Delegate migration to the external migrator.
        val migrator = DatabaseMigrator.buildMigrationChain(
            context,
            SdkErrorBroadcaster(context),
            connectionSource,
            db,
            oldVersion,
            newVersion
        )
        migrator.perform()
    }

    /**
     * Holder of SdkDatabaseHelper singleton [instance]
     */
    companion object {
        /**
         * SdkDatabaseHelper singleton [instance], or null if it was not created yet
         */
        private var instance : SdkDatabaseHelper? = null

        /**
         * Get a reference to an SdkDatabaseHelper Singleton. Create one if necessary.
         */
        @Synchronized
        fun getInstance(context: Context): SdkDatabaseHelper {
            val dbHelper = instance ?: SdkDatabaseHelper(context)

            instance = dbHelper
            return dbHelper
        }
    }

    class SdkErrorBroadcaster(private val context: Context) : DatabaseMigrator.ErrorNotificator {
        override fun onError(exception: Exception, message: String) {
            context.sendBroadcast(ErrorReceiver.createErrorIntent(exception, message))
        }
    }
}

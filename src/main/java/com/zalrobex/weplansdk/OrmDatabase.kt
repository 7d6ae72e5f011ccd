package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.database.sdk.SdkTableCreator
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource

/**
 * One upgrade step of the SDK database: it creates the SDK tables that the database does not have
 * yet. Existing tables and their rows are left as they are.
 */
internal class OrmDatabase private constructor(
    private val connectionSource: ConnectionSource,
    private val version: Int
) : MigrationAction {

    override fun perform() {
        Logger.tag("DATABASE").info("Upgrading Sdk database to version $version")
        SdkTableCreator.createTables(connectionSource)
    }

    companion object {
        fun createDatabase(context: Context, connectionSource: ConnectionSource, database: SQLiteDatabase,
                           version: Int): OrmDatabase = OrmDatabase(connectionSource, version)
    }
}

/*
 * A single factory that passes its context, ORM connection source, open SQLite database and insert
 * batch size unchanged to OrmDatabase.createDatabase.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource

internal object DatabaseProvider {

    fun createDatabase(context: Context, connectionSource: ConnectionSource, database: SQLiteDatabase,
                       maxInsertBatchSize: Int): OrmDatabase {
        return OrmDatabase.createDatabase(context, connectionSource, database, maxInsertBatchSize)
    }
}

/*
 * Lazily opens one process-wide carrier database, seeded from a bundled asset file of the same
 * name, and gives the same instance to every caller.
 */
package com.zalrobex.sdk.stats.repository.carrier.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

object CarrierRoomDatabaseFactory {

    private const val DATABASE_NAME = "carrier_info.db"

    @Volatile
    private var instance: CarrierRoomDatabase? = null

    private fun getDatabaseInstance(context: Context): CarrierRoomDatabase {
        val builder = Room.databaseBuilder(
                context.applicationContext,
                CarrierRoomDatabase::class.java,
                DATABASE_NAME
        )

        // The builder is changed in place, so the returned value can be ignored. The asset is
        // copied only when no database file exists yet.
        builder.createFromAsset(DATABASE_NAME)

        // On a version mismatch the database is wiped and recreated. Synchronous DAO calls are
        // also allowed to run on the main thread.
        return builder
                .allowMainThreadQueries()
                .addCallback(DatabaseCallback(context.applicationContext))
                .fallbackToDestructiveMigration()
                .build()
    }

    fun get(context: Context): CarrierRoomDatabase {
        // The volatile read skips locking once the instance is built. The second check inside
        // synchronized stops two threads from building separate instances.
        return instance ?: synchronized(this) {
            instance ?: getDatabaseInstance(context).also { instance = it }
        }
    }

    private class DatabaseCallback(private val context: Context) : RoomDatabase.Callback() {

        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }

    }

}

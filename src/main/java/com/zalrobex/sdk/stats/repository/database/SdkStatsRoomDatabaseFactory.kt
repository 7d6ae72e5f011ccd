/*
 * Opens the Room database file sdk_stats_database once and hands the same SdkStatsRoomDatabase to
 * every caller. It is built from the application context, so no shorter-lived context is held. The
 * builder allows queries on the main thread, and when the stored version has no migration path it
 * deletes and recreates the tables.
 */
package com.zalrobex.sdk.stats.repository.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

internal object SdkStatsRoomDatabaseFactory {

    private var instance: SdkStatsRoomDatabase? = null

    private fun Context.getDatabaseInstance(): SdkStatsRoomDatabase {
        return Room.databaseBuilder(
            applicationContext,
            SdkStatsRoomDatabase::class.java, "sdk_stats_database"
        ).allowMainThreadQueries()
            .addCallback(DatabaseCallback(applicationContext))
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a separate
     * database.
     */
    @Synchronized
    fun get(context: Context): SdkStatsRoomDatabase {
        return (instance ?: context.getDatabaseInstance().apply {
            instance = this
        })
    }

    private class DatabaseCallback(private val context: Context) :
        RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }
}

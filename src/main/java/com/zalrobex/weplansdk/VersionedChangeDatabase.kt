/*
 * Builds and runs database migrations one schema version at a time. applyChanges queues one change
 * from OrmDatabaseHelper.create for each version after oldVersion up to newVersion, and returns
 * the queue without running it. Calling perform on that queue runs the changes in ascending
 * version order. A change that throws is reported to the ErrorNotificator with its class name, and
 * the later changes still run.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource
import java.util.LinkedList

internal class VersionedChangeDatabase {

    companion object {
        fun applyChanges(context: Context,
                         errorNotificator: ErrorNotificator,
                         connectionSource: ConnectionSource,
                         database: SQLiteDatabase, oldVersion: Int,
                         newVersion: Int): MigrationAction {

            // Example: oldVersion 3 and newVersion 6 queue versions 4, 5 and 6, while equal
            // versions queue nothing.
            return ChangeQueue(errorNotificator).apply {
                (oldVersion + 1..newVersion).forEach { nextVersion ->
                    Logger.Log.info("Applying changes of User database version: $nextVersion")
                    add(nextVersion,
                        OrmDatabaseHelper.create(context,
                            connectionSource,
                            database,
                            nextVersion)
                    )
                }
            }
        }
    }

    interface ErrorNotificator {
        fun onError(exception: Exception, message: String)
    }

    class ChangeQueue(private val errorNotificator: ErrorNotificator): MigrationAction {

        private val changes = LinkedList<VersionedDatabaseChange>()

        override fun perform() {
            // Sorts a copy, so changes added out of order still run lowest version first, and two
            // changes sharing a version both run.
            changes.sortedBy { version ->
                version.getVersion()
            }.forEach { versionedChange ->
                applyChange(versionedChange, errorNotificator)
            }
        }

        fun add(version: Int, databaseChange: MigrationAction): Boolean {
            return changes.add(VersionedDatabaseChange(version, databaseChange))
        }

        private fun applyChange(change: VersionedDatabaseChange,
                                notificator: ErrorNotificator) {
            try {
                change.perform()
            } catch (ex: Exception) {
                notificator.onError(ex, "Error trying to apply database update: ${change.getName()}")
            }
        }
    }

    data class VersionedDatabaseChange(
        private val version: Int,
        private val databaseChange: MigrationAction
    ): MigrationAction {
        override fun perform() = databaseChange.perform()

        /**
         * Simple class name of the wrapped action, used here only in error messages.
         */
        fun getName() = databaseChange::class.java.simpleName

        fun getVersion() = version
    }
}

/*
 * Builds and runs database upgrades one schema version at a time. buildMigrationChain creates one
 * change per version, from oldVersion + 1 through newVersion, and the chain's perform applies them
 * in ascending version order. A change that throws is reported through the ErrorNotificator and
 * the chain moves on to the next version, so one failed step does not stop the later ones.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource
import java.util.LinkedList

class DatabaseMigrator {

    internal data class VersionedDatabaseChange(val version: Int, private val databaseChange: MigrationAction) :
        MigrationAction {
        override fun perform() {
            databaseChange.perform()
        }

        fun getDatabaseChangeName(): String {
            return databaseChange.javaClass.simpleName
        }
    }

    internal class OrderedMigrationChain(private val errorNotificator: ErrorNotificator) :
        MigrationAction {

        private val changes = LinkedList<VersionedDatabaseChange>()

        /**
         * Catches any exception from a single change so the caller's loop continues; the message
         * names the change's class for the report.
         */
        private fun applyChange(change: VersionedDatabaseChange, notificator: ErrorNotificator) {
            try {
                change.perform()
            } catch (exception: Exception) {
                notificator.onError(exception, "Error trying to apply database update: " + change.getDatabaseChangeName())
            }
        }

        override fun perform() {
            // Sorts a copy by version, so changes run in order even if they were added out of
            // order; the sort is stable, so equal versions keep their insertion order.
            changes.sortedWith(VersionComparator()).forEach {
                applyChange(it, errorNotificator)
            }
        }

        fun addChange(version: Int, databaseChange: MigrationAction): Boolean {
            return changes.add(VersionedDatabaseChange(version, databaseChange))
        }

        class VersionComparator : Comparator<VersionedDatabaseChange> {
            override fun compare(first: VersionedDatabaseChange, second: VersionedDatabaseChange): Int {
                return compareValues(first.version, second.version)
            }
        }
    }

    interface ErrorNotificator {
        fun onError(exception: Exception, message: String)
    }

    companion object {
        fun buildMigrationChain(context: Context, errorNotificator: ErrorNotificator, connectionSource: ConnectionSource, database: SQLiteDatabase, oldVersion: Int, newVersion: Int):
                MigrationAction {
            // For example, oldVersion 3 and newVersion 5 add changes for versions 4 and 5; if
            // newVersion is not above oldVersion, the range is empty and perform does nothing.
            val chainOfResponsibility = OrderedMigrationChain(errorNotificator)
            ((oldVersion + 1)..newVersion).forEach { version ->
                Logger.info("Applying changes of Sdk database version: " + version)
                chainOfResponsibility.addChange(
                    version,
                    DatabaseProvider
                        .createDatabase(
                        context,
                        connectionSource,
                        database,
                        version))
            }
            return chainOfResponsibility
        }
    }
}

/*
 * Builds one composite database update for an upgrade by asking DatabaseChange for a change at
 * each version in the range and collecting them. When applied, the compilation runs its changes in
 * ascending version order. A failing change is reported through the ErrorNotificator instead of
 * stopping the ones after it. VersionedDatabaseChange pairs each change with its version and with
 * a name taken from the wrapped command's class, which is used in error messages.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.j256.ormlite.support.ConnectionSource

import java.util.LinkedList

class DatabaseChangeFactory {
    companion object {
        fun getChanges(
            context: Context,
            errorNotificator: ErrorNotificator,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            oldDatabaseVersion: Int,
            currentDatabaseVersion: Int
        ): DatabaseUpdateCommand {
            val changesToApply = DatabaseChangeCompilation(errorNotificator)
            // The range includes both ends, so an upgrade from 3 to 5 gathers the changes for
            // versions 3, 4 and 5.
            for (i in oldDatabaseVersion..currentDatabaseVersion) {
                val change = DatabaseChange.get(
                    context,
                    connectionSource,
                    database,
                    i
                )
                changesToApply.addChange(i, change)
            }
            return changesToApply
        }
    }

    interface ErrorNotificator {
        fun notifyError(exception: Exception, message: String)
    }

    data class VersionedDatabaseChange(
        val version: Int,
        private val databaseChange: DatabaseUpdateCommand
    ) : DatabaseUpdateCommand {
        val name: String
            get() = databaseChange.javaClass.simpleName
        override fun apply() = databaseChange.apply()
    }

    class DatabaseChangeCompilation(
        private val errorNotificator: ErrorNotificator
    ) : DatabaseUpdateCommand {
        private val changes: MutableList<VersionedDatabaseChange> = LinkedList()

        fun addChange(version: Int, databaseChange: DatabaseUpdateCommand): Boolean =
            this.changes.add(VersionedDatabaseChange(version, databaseChange))

        override fun apply() {
            // Sorting a copy by version leaves the list itself untouched, and changes added out of
            // order still run lowest version first.
            changes.sortedBy { it.version }
                .forEach { applyChange(it, errorNotificator) }
        }

        private fun applyChange(change: VersionedDatabaseChange, notificator: ErrorNotificator) {
            try {
                change.apply()
            } catch (e: Exception) {
                notificator.notifyError(e, "Error trying to apply database update: ${change.name}")
            }
        }
    }
}

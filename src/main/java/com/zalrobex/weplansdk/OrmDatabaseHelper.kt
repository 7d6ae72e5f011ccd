/*
 * Runs one schema migration step for the SDK's SQLite database through ORMLite, with the companion
 * create() choosing the step from the target version. The sealed base builds shared helpers on one
 * ConnectionSource: table creation, column lookup, DAO access and table names. Each subclass puts
 * its step in perform(). Steps can be repeated: tables are created only if missing and columns are
 * added only if absent. AccountInfoWriter is not a migration; it writes an account straight into
 * the user database.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfo
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSim
import com.zalrobex.sdk.core.repository.sqlite.user.model.UserInfoEntity
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

sealed class OrmDatabaseHelper(private val connectionSource: ConnectionSource) : MigrationAction {

    fun <T> createTable(clazz: Class<T>) {
        // SQLException is logged and swallowed, so a failed creation does not stop the calling
        // migration.
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table " + clazz.simpleName)
        }
    }

    fun <T> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var cursor: Cursor? = null

        return try {
            // LIMIT 0 returns no rows but still exposes the column names, so no data is read; any
            // error, such as a missing table, gives false.
            cursor = rawQuery("SELECT * FROM `${clazz.getTableName()}` LIMIT 0", null)
            cursor != null && cursor.getColumnIndex(field) != -1
        } catch (e: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    @Throws(SQLException::class)
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> = getDao(clazz)

    @Throws(SQLException::class)
    fun <DAO : Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO =
        DaoManager.createDao<DAO, T>(connectionSource, clazz)

    @Throws(SQLException::class)
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> = TableInfo(connectionSource, getBaseDao(clazz), clazz)

    /**
     * Takes the name from ORMLite's table configuration for the class, so the SQL built here
     * follows the entity mapping.
     */
    @Throws(SQLException::class)
    fun <T> Class<T>.getTableName(): String = getTableInfo(this).tableName

    class AccountMigration(
            private val context: Context,
            private val database: SQLiteDatabase,
            connectionSource: ConnectionSource
    ) : OrmDatabaseHelper(connectionSource) {

        /**
         * Reads the single account row with raw SQL rather than through a DAO. If the table has no
         * rows or a column is missing, the getter calls throw and the catch returns null, so no
         * partial AccountInfo is produced.
         */
        private fun readAccountInfo(database: SQLiteDatabase): AccountInfo? {

            var cursor: Cursor? = null

            return try {
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)

                cursor?.run {
                    moveToFirst()

                    val username = getString(getColumnIndex("username"))
                    val password = getString(getColumnIndex("password"))
                    val weplanAccountId = getInt(getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId = getInt(getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId = getInt(getColumnIndex("id_relation_line_plan"))
                    // Only the stored value 1 counts as opted in.
                    val optIn = getInt(getColumnIndex("opt_in")) == 1
                    val creation = getLong(getColumnIndex("creation_timestamp"))

                    AccountInfo().apply {
                        invoke(username, password, WeplanDate(creation))

                        updateExtraData(object : AccountExtraDataReadable {
                            override val weplanAccountId: Int get() = weplanAccountId

                            override val relationWeplanDeviceId: Int get() = relationWeplanDeviceId

                            override val relationLinePlanId: Int get() = relationLinePlanId

                            override val isOptIn: Boolean get() = optIn
                        })
                    }
                } ?: run {
                    Logger.info("No cursor available")
                    null
                }
            } catch (e: Exception) {
                Logger.error(e, "Error trying to get current Account info from sdk database")
                null
            } finally {
                cursor?.close()
            }
        }

        private fun syncAccountInfo(info: AccountInfo) {
            Logger.info("AccountInfo available")

            // The provider gets a lambda that returns this account. Only the first SIM it lists is
            // linked to the account; with no SIMs, nothing is updated.
            val simInfoRepository = SimProviderFactory.createSimProvider(context) { info }
            val simInfo = simInfoRepository.sims.firstOrNull()
            if (simInfo != null) {
                simInfoRepository.updateAccount(simInfo, info)
            } else {
                Logger.info("No phone sim list available")
            }
        }

        override fun perform() {
            // The SdkSim table is created before the account is read and synced. also returns the
            // account, so the log after ?: runs only when reading produced null.
            createTable(SdkSim::class.java)
            readAccountInfo(database)?.also { syncAccountInfo(it) } ?: Logger.info("AccountInfo not available")
        }
    }

    class AccountInfoWriter(private val context: Context) {

        fun save(username: String, password: String, creation: WeplanDate, weplanAccountId: Int, weplanDeviceId: Int, planLineId: Int, optIn: Boolean) {
            AccountInfo().apply {
                invoke(username, password, creation)
                updateExtraData(object : AccountExtraDataReadable {
                    override val weplanAccountId: Int get() = weplanAccountId

                    override val relationWeplanDeviceId: Int get() = weplanDeviceId

                    override val relationLinePlanId: Int get() = planLineId

                    override val isOptIn: Boolean get() = optIn

                })
            }.also {
                // getRuntimeExceptionDao surfaces database errors as unchecked exceptions to the
                // caller of save; createOrUpdate inserts the row, or updates the existing row with
                // the same id.
                UserDatabaseHelper.getInstance(context)
                    .getRuntimeExceptionDao(AccountInfo::class.java)
                    .createOrUpdate(it)
            }
        }
    }

    class EmptyMigration(connectionSource: ConnectionSource) : OrmDatabaseHelper(connectionSource) {
        override fun perform() {
            //No-op
        }
    }

    class UserInfoTableMigration(connectionSource: ConnectionSource) : OrmDatabaseHelper(connectionSource) {
        override fun perform() {
            createTable(UserInfoEntity::class.java)
        }
    }

    class SubscriptionIdMigration(
            connectionSource: ConnectionSource,
            database: SQLiteDatabase
    ) : BaseMigration(connectionSource, database) {
        override fun perform() {
            // Because of the existing-column check, running this twice adds subscription_id only
            // once; the statement built is ALTER TABLE <sim table> ADD COLUMN subscription_id
            // INTEGER DEFAULT -1.
            addIntegerColumn(SdkSim::class.java, "subscription_id", -1)
        }
    }

    abstract class BaseMigration(
            connectionSource: ConnectionSource,
            private val database: SQLiteDatabase

    ) : OrmDatabaseHelper(connectionSource) {

        private fun defaultClause(clause: String?): String {
            // A null clause gives an empty string, which leaves the ALTER statement with no
            // DEFAULT part.
            return clause?.let { "DEFAULT $clause" } ?: ""
        }

        private fun <T> addColumn(clazz: Class<T>, field: String, type: String, default: String?) {
            // Adds the column only when hasField reports it missing; an error in the ALTER itself
            // propagates as SQLException, unlike in createTable, which logs it.
            if (!database.hasField(clazz, field)) {
                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $field $type ${defaultClause(default)}")
            }
        }

        protected fun <T> addIntegerColumn(clazz: Class<T>, field: String, default: Int?) {
            // default.toString() turns a null default into the text null, so the clause becomes
            // DEFAULT null rather than being dropped; -1 becomes DEFAULT -1.
            addColumn(clazz, field, "INTEGER", default.toString())
        }
    }

    companion object {

        // Picks the migration to run for the target database version
        fun create(
                context: Context,
                connectionSource: ConnectionSource,
                database: SQLiteDatabase,
                toVersion: Int
        ): OrmDatabaseHelper = when (toVersion) {
            // Only targets 2, 3 and 4 do work; any other version, such as 1 or 5, gets
            // EmptyMigration, whose perform does nothing.
            2 -> AccountMigration(
                context,
                database,
                connectionSource
            )
            3 -> UserInfoTableMigration(
                    connectionSource
            )
            4 -> SubscriptionIdMigration(
                    connectionSource,
                    database
            )
            else -> EmptyMigration(
                    connectionSource
            )
        }
    }

}

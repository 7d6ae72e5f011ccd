/*
 * Holds database upgrade steps, one subclass per target version, each doing its work in apply. The
 * companion's get maps one version number to its step and returns a no-op for any number it does
 * not know. Shared helpers build ORMLite DAOs and table info from the held connection source,
 * create tables only if they are absent, and detect columns with a raw query so that a column is
 * added only when it is missing. The version 8 step copies stored account data into the user
 * module and then drops the old account and token tables.
 */
package com.zalrobex.weplansdk.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zalrobex.user.database.changes.DatabaseChange.AddUserInfo
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils

import java.sql.SQLException

internal abstract class DatabaseChange private constructor(private val connectionSource: ConnectionSource) : DatabaseUpdateCommand {

    companion object {
        /**
         * Picks the step for a single version: 3 gives AddCountryCodeToCalls, while 1 or 9 fall to
         * None, whose apply does nothing.
         */
        fun get(
            context: Context,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            version: Int
        ): DatabaseChange {
            return when (version) {
                2 -> CreateBatteryStatusTable(connectionSource)
                3 -> AddCountryCodeToCalls(connectionSource, database)
                4 -> CreatePreferenceTable(connectionSource)
                5 -> CreateLogInfoTable(connectionSource)
                6 -> AddOptInToAccountInfo(connectionSource, database)
                7 -> CreateCellIdentityTable(connectionSource)
                8 -> MigrateAccountDataToUserModule(context, connectionSource, database)
                else -> None(connectionSource)
            }
        }
    }

    /**
     * The DAO type comes from the caller's type arguments; DaoManager builds the DAO on the
     * connection source this change was built with.
     */
    @Throws(SQLException::class)
    fun <DAO : Dao<T, ID>, T : Any, ID> getDao(clazz: Class<T>): DAO =
        DaoManager.createDao<DAO, T>(connectionSource, clazz)

    @Throws(SQLException::class)
    fun <T : Any> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> =
        getDao<BaseDaoImpl<T, Any>, T, Any>(clazz)

    /**
     * Table info is built from the base DAO and is used here to resolve the real table name of a
     * model class.
     */
    @Throws(SQLException::class)
    fun <T : Any> getTableInfo(clazz: Class<T>): TableInfo<T, Any> =
        TableInfo<T, Any>(connectionSource, getBaseDao(clazz), clazz)

    /**
     * A failure is logged and swallowed, so an upgrade step that creates a table keeps running
     * after an error.
     */
    fun <T : Any> createTable(clazz: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table ${clazz.simpleName}")
        }
    }

    /**
     * Checks the column with a raw query on the table instead of the ORMLite table info.
     */
    fun <T : Any> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var c: Cursor? = null
        var hasColumn = false
        try {
            val table = clazz.getTableName()
            // LIMIT 0 returns no rows, but the cursor still lists the table's columns, so
            // getColumnIndex gives -1 only when the column is missing.
            c = rawQuery("SELECT * FROM `$table` LIMIT 0", null)
            if (c != null) {
                hasColumn = c.getColumnIndex(field) != -1
            }
        } catch (e: Exception) {
            // Any failure, such as a missing table, counts as the column being absent.
            hasColumn = false
        } finally {
            c?.close()
        }
        return hasColumn
    }

    @Throws(SQLException::class)
    fun <T : Any> Class<T>.getTableName(): String {
        return getTableInfo(this).tableName
    }


    class None(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() { }
    }


    class CreateBatteryStatusTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            Logger.tag("DATABASE").info("Creating table BatteryStatus")
            createTable(BatteryStatus::class.java)
        }
    }

    /**
     * Base class for steps that add columns. Each column is checked first, so rerunning a step
     * does not try to add a column that is already there.
     */
    abstract class AddFieldToTable(connectionSource: ConnectionSource, private val sqliteDatabase: SQLiteDatabase) : DatabaseChange(connectionSource) {

        protected fun <T : Any> addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) {
            addColumn(clazz, field, "TEXT", defaultValue)
        }

        protected fun <T : Any> addIntegerField(clazz: Class<T>, field: String, defaultValue: Int? = null) {
            addColumn(clazz, field, "INTEGER", defaultValue.toString())
        }

        /**
         * Example: ALTER TABLE BatteryStatus ADD COLUMN is_wifi_persist INTEGER DEFAULT 0
         */
        private fun <T : Any> addColumn(clazz: Class<T>, fieldName: String, dataType: String, defaultValue: String?) {
            if (!sqliteDatabase.hasField(clazz, fieldName)) {
                // For example, addIntegerField(AccountInfo, "opt_in", 1) runs "ALTER TABLE <table>
                // ADD COLUMN opt_in INTEGER DEFAULT 1".
                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $fieldName $dataType ${defaultClause(defaultValue)}")
            }
        }

        /**
         * A null default gives an empty clause, so the column gets no DEFAULT and existing rows
         * hold NULL in it.
         */
        private fun defaultClause(defaultValue: String?): String {
            defaultValue?.let {
                return "DEFAULT $it"
            }

            return ""
        }
    }

    class AddCountryCodeToCalls(connectionSource: ConnectionSource, database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        override fun apply() {
            // No default is passed, so rows that already exist get NULL in country_code.
            addTextField(Call::class.java, "country_code")
            addIntegerField(Call::class.java, "vowifi_available_start")
            addIntegerField(Call::class.java, "vowifi_available_end")
        }
    }

    class CreatePreferenceTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            Logger.tag("DATABASE").info("Creating table Preference")
            createTable(Preference::class.java)
        }
    }

    class CreateLogInfoTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            Logger.tag("DATABASE").info("Creating table LogInfo")
            createTable(LogInfo::class.java)
        }
    }

    class AddOptInToAccountInfo(connectionSource: ConnectionSource, database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        override fun apply() {
            // With DEFAULT 1, rows that already exist read as opted in, because readAccountInfo
            // treats a value of 1 as true.
            addIntegerField(AccountInfo::class.java, "opt_in", 1)
        }
    }

    class CreateCellIdentityTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            Logger.tag("DATABASE").info("Creating table CellIdentity")
            createTable(CellIdentityModel::class.java)
        }
    }

    class MigrateAccountDataToUserModule(
        private val context: Context,
        connectionSource: ConnectionSource,
        private val sqliteDatabase: SQLiteDatabase
    ) : DatabaseChange(connectionSource) {

        /**
         * Kept as a separate copy because the base class holds its connection source privately,
         * and the drops below need it.
         */
        private val dbConnectionSource: ConnectionSource = connectionSource

        override fun apply() {

            // The account is copied only when a row was read and both its username and password
            // are non-null.
            readAccountInfo(sqliteDatabase)?.let { accountInfo ->

                if (accountInfo.username != null && accountInfo.password != null) {
                    AddUserInfo(context).insertData(
                        username = accountInfo.username.orEmpty(),
                        password = accountInfo.password.orEmpty(),
                        creationDate = accountInfo.creationDate,
                        weplanAccountId = accountInfo.weplanAccountId,
                        deviceId = accountInfo.relationWeplanDeviceId,
                        lineId = accountInfo.relationLinePlanId,
                        optIn = accountInfo.isOptIn
                    )
                }
            }

            /**
             * Cleaning
             */
            TableUtils.dropTable(dbConnectionSource, AccountInfo::class.java, true)
            // Both drops ignore errors and run whether or not an account was copied, including
            // when readAccountInfo returned null.
            TableUtils.dropTable(dbConnectionSource, AccessToken::class.java, true)
        }

        private fun readAccountInfo(
            database: SQLiteDatabase
        ): AccountInfo? {
            var c: Cursor? = null
            var accountInfo: AccountInfo? = null
            try {
                // LIMIT 1 means only the first stored account row is read.
                c = database.rawQuery(
                    "SELECT * FROM `account_info` LIMIT 1",
                    null
                )
                if (c != null) {
                    c.moveToFirst()
                    val username = c.getString(c.getColumnIndex("username"))
                    val password = c.getString(c.getColumnIndex("password"))
                    val weplanAccountId = c.getInt(c.getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId = c.getInt(c.getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId = c.getInt(c.getColumnIndex("id_relation_line_plan"))
                    // Stored as an integer: 1 maps to true, and any other value maps to false.
                    val optIn = c.getInt(c.getColumnIndex("opt_in")) == 1
                    val creationDate = c.getLong(c.getColumnIndex("creation_timestamp"))

                    // The values read are put into the AccountInfo twice: first through the
                    // account call, then through updateExtra with an anonymous reader that returns
                    // those same values.
                    val info = AccountInfo().also { account ->
                        account(
                            username,
                            password,
                            WeplanDate(creationDate)
                        )
                    }

                    info.updateExtra(
                        object : AccountExtraDataReadable {
                            override fun getUsername(): String = username
                            override fun getPassword(): String = password
                            override fun getCreationDate(): WeplanDate = WeplanDate(creationDate)
                            override fun getWeplanAccountId(): Int = weplanAccountId
                            override fun getRelationLinePlanId(): Int = relationLinePlanId
                            override fun getRelationWeplanDeviceId(): Int = relationWeplanDeviceId
                            override fun isOptIn(): Boolean = optIn
                        }
                    )
                    accountInfo = info
                } else {
                    // The else branch runs when rawQuery gives no cursor, and it returns an
                    // AccountInfo built with no values read.
                    accountInfo = { AccountInfo() }()
                }
            } catch (ex: Exception) {
                // On any exception, accountInfo stays null, so apply skips the copy but still
                // drops the tables.
                Logger.error(ex, "Error trying to get current Account info from sdk database")
            } finally {
                c?.close()
            }

            return accountInfo
        }
    }
}

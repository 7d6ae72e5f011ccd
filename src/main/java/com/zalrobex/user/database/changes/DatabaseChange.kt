/*
 * Defines the user database's schema migration steps, each run through its apply(). The sealed
 * base wraps an ORMLite connection source to hand out DAOs, table metadata and mapped table names,
 * and adds helpers to create tables and to test whether a column exists. get maps a version number
 * to its step. Version 2 creates the SIM table and seeds it from the account row already stored.
 * Any other version gets a step that does nothing. AddFieldToTable lets subclasses add columns
 * only when they are missing, and AddUserInfo writes an account record through the account data
 * source outside the step hierarchy.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

internal sealed class DatabaseChange(private val connectionSource: ConnectionSource) : DatabaseUpdateCommand {

    /**
     * Casts the DAO that ORMLite returns for the class to whatever DAO type the caller names; the
     * cast is unchecked, so a wrong type argument only surfaces where the result is used.
     */
    @Throws(SQLException::class)
    fun <DAO : Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO {
        return DaoManager.createDao<DAO, T>(connectionSource, clazz) as DAO
    }

    @Throws(SQLException::class)
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        return getDao<BaseDaoImpl<T, Any>, T, Any>(clazz)
    }

    /**
     * Builds ORMLite table metadata for the class; getTableName reads the mapped table name from
     * it, not the class name.
     */
    @Throws(SQLException::class)
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> {
        return TableInfo(connectionSource, getBaseDao(clazz), clazz)
    }

    /**
     * An existing table is left untouched, and a SQLException is logged and swallowed, so a failed
     * create does not stop the rest of a step.
     */
    fun <T> createTable(clazz: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table " + clazz.simpleName)
        }

    }

    @Throws(SQLException::class)
    fun <T> Class<T>.getTableName(): String {
        val tableInfo = getTableInfo(this)
        return tableInfo.tableName
    }


    /**
     * Selecting with LIMIT 0 returns no rows but still exposes the column names, so the field
     * counts as present when getColumnIndex is not -1. For example, a table with columns _id and
     * name gives true for name and false for age.
     */
    fun <T> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var hasField = false
        var cursor: Cursor? = null
        try {
            cursor = rawQuery("SELECT * FROM `" + clazz.getTableName() + "` LIMIT 0", null)
            if (cursor != null && cursor.getColumnIndex(field) != -1) {
                hasField = true
            }
        } catch (e: Exception) {
            // A failed query is reported as a missing field
        } finally {
            cursor?.close()
        }

        return hasField
    }

    /**
     * Returned by get for every version other than 2; applying it changes nothing.
     */
    class None(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            // Not need to apply anything
        }
    }

    /**
     * Version 2 step: creates the SdkSim table and, when an account row exists, stores one SIM
     * entry linked to that account.
     */
    class CreateSdkSimTable(
        private val context: Context,
        private val database: SQLiteDatabase,
        connectionSource: ConnectionSource
    ) : DatabaseChange(connectionSource) {

        /**
         * Splits a numeric operator code into its first three digits as MCC and the rest as MNC:
         * "21407" gives mcc 214 and mnc 7, since toInt drops the leading zero. A null country ISO
         * becomes an empty string.
         */
        private class SimNetworkOperator(
            rawNetworkCode: String,
            countryIsoCode: String?
        ) : NetworkOperator {

            private val mccLength = 3
            override val mcc: Int = rawNetworkCode.substring(0, mccLength).toInt()
            override val mnc: Int = rawNetworkCode.substring(mccLength).toInt()
            override val countryIso: String = countryIsoCode ?: ""
        }

        /**
         * The table is created before the account lookup, so it exists even when no account row is
         * found and nothing is saved.
         */
        override fun apply() {
            createTable(SdkSim::class.java)
            val accountInfo = readAccountInfo(database)
            if (accountInfo != null) {
                saveAccountInfo(accountInfo)
            } else {
                Logger.info("AccountInfo not available")
            }
        }

        private fun saveAccountInfo(accountInfo: AccountInfo) {
            Logger.info("AccountInfo available")
            // The repository receives lambdas for network info and for the account, so each is
            // evaluated only when the repository calls it; the account is the row just read from
            // account_info.
            val repository = SimRepositoryFactory.get(
                context,
                { createNetworkInfo() },
                { accountInfo }
            )

            // Only the first phone SIM subscription is stored; when there are several SIMs, the
            // others are skipped.
            val subscription = repository.getPhoneSimSubscriptionList().firstOrNull()

            if (subscription != null) {
                repository.create(subscription, accountInfo)
            } else {
                Logger.info("No phone sim list available")
            }
        }

        private fun createNetworkInfo(): NetworkInfoReadable {
            // When the telephony service is unavailable, the carrier name and country ISO fall
            // back to "Unknown" instead of failing.
            return object : NetworkInfoReadable {
                private val telephonyManager: TelephonyManager? = context.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager?

                override fun getSimCarrierName(): String = telephonyManager?.simOperatorName ?: "Unknown"

                override fun getSimCountryIso(): String = telephonyManager?.simCountryIso ?: "Unknown"

                override fun getNetworkOperator(): NetworkOperator? {
                    return currentNetworkOperator()
                }
            }
        }

        /**
         * Reads the registered network's operator code; a code that fails isNumericNetworkCode
         * gives null instead of a SimNetworkOperator.
         */
        private fun currentNetworkOperator(): NetworkOperator? {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val rawNetworkCode = telephonyManager.networkOperator
            val countryIso = telephonyManager.networkCountryIso

            return when {
                isNumericNetworkCode(rawNetworkCode) -> SimNetworkOperator(rawNetworkCode, countryIso)
                else -> null
            }
        }

        /**
         * Requiring more than three characters leaves SimNetworkOperator a non-empty MNC after the
         * three-digit MCC. toIntOrNull rejects empty strings, non-digit strings and values beyond
         * Int range. For example, "310" gives false and "310260" gives true.
         */
        private fun isNumericNetworkCode(networkCode: String): Boolean {
            return networkCode.length > 3 && networkCode.toIntOrNull() != null
        }

        /**
         * Reads the first row of account_info with raw SQL and fixed column names; opt_in counts
         * as true only when it equals exactly 1.
         */
        private fun readAccountInfo(database: SQLiteDatabase): AccountInfo? {
            var cursor: Cursor? = null
            var accountInfo: AccountInfo? = null
            try {
                val tableName = "account_info"
                val query = "SELECT * FROM `$tableName` LIMIT 1"
                cursor = database.rawQuery(query, null)

                accountInfo = if (cursor != null) {
                    // With an empty table the cursor has no row, so the column reads below throw,
                    // and the catch leaves the result null.
                    cursor.moveToFirst()
                    val username = cursor.getString(cursor.getColumnIndex("username"))
                    val password = cursor.getString(cursor.getColumnIndex("password"))
                    val weplanAccountId = cursor.getInt(cursor.getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId = cursor.getInt(cursor.getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId = cursor.getInt(cursor.getColumnIndex("id_relation_line_plan"))
                    val optIn = cursor.getInt(cursor.getColumnIndex("opt_in")) == 1
                    val creationTimestamp = cursor.getLong(cursor.getColumnIndex("creation_timestamp"))

                    // Username, password and the creation timestamp (wrapped in WeplanDate) go to
                    // AccountInfo's invoke; the four ids and the opt-in flag are then attached as
                    // extra data.
                    AccountInfo().apply {
                        invoke(username, password, WeplanDate(creationTimestamp))
                        updateExtra(
                            object : AccountExtraDataReadable {
                                override val weplanAccountId: Int = weplanAccountId
                                override val relationLinePlanId: Int = relationLinePlanId
                                override val relationWeplanDeviceId: Int = relationWeplanDeviceId
                                override val isOptIn: Boolean = optIn
                            }
                        )
                    }
                } else {
                    val noAccountInfo: () -> AccountInfo? = { null }
                    noAccountInfo()
                }
            } catch (ex: Exception) {
                Logger.error(ex, "Error trying to get current Account info from sdk database")
            } finally {
                cursor?.close()
            }
            return accountInfo
        }
    }

    /**
     * Not a DatabaseChange and has no apply step: it writes an account record through
     * SqlAccountInfoDataSource. Note that rwdId fills relationWeplanDeviceId and rlpId fills
     * relationLinePlanId.
     */
    class AddUserInfo(private val context: Context) {
        fun insertData(username: String, password: String, creation: WeplanDate, weplanAccountId: Int, rwdId: Int, rlpId: Int, optIn: Boolean) {
            val accountExtra = object: AccountExtraDataReadable{
                override val weplanAccountId: Int = weplanAccountId
                override val relationLinePlanId: Int = rlpId
                override val relationWeplanDeviceId: Int = rwdId
                override val isOptIn: Boolean = optIn
            }

            val accountDataSource = SqlAccountInfoDataSource(context = context)
            accountDataSource.saveRaw(username, password, creation, accountExtra)
        }
    }

    /**
     * Base for steps that add columns: subclasses call the add helpers from apply. A column is
     * added only when hasField does not find it, so re-running a step does not add it twice.
     */
    abstract class AddFieldToTable(connectionSource: ConnectionSource, private val database: SQLiteDatabase) : DatabaseChange(connectionSource) {

        @Throws(SQLException::class)
        protected fun <T> addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) {
            addColumnIfMissing(clazz, field, "TEXT", defaultValue)
        }

        @Throws(SQLException::class)
        protected fun <T> addIntegerField(clazz: Class<T>, field: String, defaultValue: Int? = null) {
            // A null Int default becomes the string "null", giving a DEFAULT null clause. A null
            // text default, by contrast, omits the DEFAULT clause entirely.
            addColumnIfMissing(clazz, field, "INTEGER", defaultValue.toString())
        }

        @Throws(SQLException::class)
        private fun <T> addColumnIfMissing(clazz: Class<T>, fieldName: String, type: String, defaultValue: String?) {
            if (!database.hasField(clazz, fieldName)) {
                val dao = getBaseDao(clazz)
                // For addTextField(clazz, "nick", "x") on a table mapped as users, this runs ALTER
                // TABLE users ADD COLUMN nick TEXT DEFAULT x. Because hasField also returns false
                // when its query fails, the ALTER is still attempted in that case, and any
                // SQLException from it propagates.
                dao.executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $fieldName $type ${defaultValue?.let { "DEFAULT $it" } ?: "" }")
            }
        }
    }

    companion object {
        /**
         * Maps one schema version to its step: 2 gives CreateSdkSimTable, and every other version
         * gives None.
         */
        fun get(context: Context, connectionSource: ConnectionSource, database: SQLiteDatabase, version: Int): DatabaseChange =
            when (version) {
                2 -> CreateSdkSimTable(context, database, connectionSource)
                else -> None(connectionSource)
            }
    }
}

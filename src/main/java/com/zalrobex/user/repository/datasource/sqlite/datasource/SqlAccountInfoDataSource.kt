/*
 * Stores account credentials in SQLite through the base class's DAO. Username and password are
 * encrypted with the delegated cypher, Base64Cypher by default, before writes, and decrypted after
 * reads and account creation. The inner Encrypted and Decrypted wrappers compute their transformed
 * values at construction, so they capture the source values at that moment. saveEncrypted is the
 * shared write path for save and createAccount.
 */
package com.zalrobex.user.repository.datasource.sqlite.datasource

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.utils.cryptography.Base64Cypher
import com.zalrobex.user.utils.cryptography.Cypher
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.dao.Dao

open class SqlAccountInfoDataSource(
    context: Context,
    private val cypher: Cypher<String, String> = Base64Cypher()
) : SqlBasicDataSource<AccountInfoReadable, AccountInfo>(
    context, AccountInfo::class.java),
    AccountDataSource<AccountInfo, SdkNewAccount>,
    Cypher<String, String> by cypher {

    /**
     * Writes username and password as given, without calling encrypt, together with the extra
     * data, and returns the DAO's create-or-update status.
     */
    fun saveRaw(username: String,
                password: String,
                creation: WeplanDate,
                accountExtraDataReadable: AccountExtraDataReadable
    ): Dao.CreateOrUpdateStatus {
        return AccountInfo()
                .apply {
                    invoke(username, password, creation)
                    updateExtra(accountExtraDataReadable)
                }
                .run { getDao().createOrUpdate(this) }
    }

    inner class EncryptedAccountInfo(
            original: AccountInfoReadable?
    ) : AccountInfoReadable {
        /**
         * A null original or a null field stays null instead of being encrypted.
         */
        override val username: String? = original?.username?.let { encrypt(it) }
        override val password: String? = original?.password?.let { encrypt(it) }
    }

    inner class DecryptedAccountInfo(
            encLogUser: AccountInfoReadable?
    ) : AccountInfoReadable {
        override val username: String? = encLogUser?.username?.let { decrypt(it) }
        override val password: String? = encLogUser?.password?.let { decrypt(it) }
    }

    override fun save(data: AccountInfoReadable) {
        saveEncrypted(data)
    }

    /**
     * The saved row holds encrypted credentials, and the returned instance is switched back to
     * plain text in memory after the write.
     */
    override fun createAccount(newAccountData: SdkNewAccount) =
            saveEncrypted(
                    AccountInfo()(
                            newAccountData.username,
                            newAccountData.password,
                            newAccountData.creationDate),
                    newAccountData.creationDate)
                    .also { it.update(DecryptedAccountInfo(it)) }

    /**
     * Returns a new instance without persisting it.
     */
    override fun createDefault() = AccountInfo()

    /**
     * Rows are read with encrypted credentials; decrypting here hands callers plain text.
     */
    override fun getFirst(): AccountInfo? = super.getFirst()?.also { it.update(DecryptedAccountInfo(it)) }

    /**
     * Builds a fresh AccountInfo from creationDate and takes only the encrypted credentials from
     * data, so save stamps the current time.
     */
    private fun saveEncrypted(data: AccountInfoReadable,
                              creationDate: WeplanDate = WeplanDateUtils.now()): AccountInfo =
            AccountInfo()(creationDate)
                    .also {
                        it.update(EncryptedAccountInfo(data))
                        getDao().createOrUpdate(it)
                    }
}

/*
 * Stores one account record through the DAO and returns it with its credentials passed through an
 * Encryptor in both directions. setAccount either updates the latest stored record or creates a
 * new one. Only the new-record path writes credentials, and it encrypts them by reading them
 * through a DecryptedAccount wrapper. get wraps the latest record in EncryptedAccount, so callers
 * see the decrypted username and password.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfo
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class AccountInfoDataSource(
    context: Context,
    private val cypher: Encryptor<String, String> = Base64StringCodec()
) : DaoAccessor<AccountInfo>(context, AccountInfo::class.java), AccountHolder<BasicWeplanAccount>{

    override fun setAccount(sdkAccount: SdkAccountReadable) {
        val lastAccount = last
        // An existing record only takes the non-credential fields from sdkAccount, so its stored
        // username and password stay as they were.
        if (lastAccount != null) {
            lastAccount.updateFromSdkAccount(sdkAccount)
            dao.createOrUpdate(lastAccount)
        } else {
            AccountInfo()(WeplanDateUtils.now()).apply {
                // Wrapping sdkAccount in DecryptedAccount means updateCredentials reads username
                // and password values that are already encrypted.
                updateCredentials(DecryptedAccount(cypher, sdkAccount))
                updateFromSdkAccount(sdkAccount)

                dao.createOrUpdate(this)
            }
        }
    }

    /**
     * Returns null when nothing is stored; decryption happens lazily on the first getUsername or
     * getPassword call.
     */
    override fun get(): BasicWeplanAccount? = last?.let {
        EncryptedAccount(cypher, it)
    }

    /**
     * Wraps a [BasicWeplanAccount] with plain text username and password and exposes them encrypted with an [Encryptor]
     */
    class DecryptedAccount(cypher: Encryptor<String, String>,
        private val weplanAccount: BasicWeplanAccount): BasicWeplanAccount {
        /**
         * Computed once on first access and then cached, so later changes to the wrapped account's
         * credentials are not re-encrypted.
         */
        private val encryptedUsername by lazy { cypher.encrypt(weplanAccount.username) }
        private val encryptedPassword by lazy { cypher.encrypt(weplanAccount.password) }

        override val creationDate: WeplanDate get() =
                weplanAccount.creationDate
        override fun getPassword(): String? =
                encryptedPassword
        override fun getUsername(): String? =
                encryptedUsername
        override val weplanAccountId: Int get() =
                weplanAccount.weplanAccountId

        override fun hasValidWeplanAccount(): Boolean {
            return weplanAccount.hasValidWeplanAccount()
        }

        override val isOptIn: Boolean get() =
                weplanAccount.isOptIn
    }

    /**
     * Wraps a [BasicWeplanAccount] with encrypted username and password and exposes them decrypted with an [Encryptor]
     */
    class EncryptedAccount(cypher: Encryptor<String, String>,
        private val weplanAccount: BasicWeplanAccount): BasicWeplanAccount {
        /**
         * Decrypted once on first access and cached for the life of this wrapper.
         */
        private val decryptedUsername by lazy { cypher.decrypt(weplanAccount.username) }
        private val decryptedPassword by lazy { cypher.decrypt(weplanAccount.password) }

        override val creationDate: WeplanDate get() =
                weplanAccount.creationDate
        override fun getPassword(): String? =
                decryptedPassword
        override fun getUsername(): String? =
                decryptedUsername
        override val weplanAccountId: Int get() =
                weplanAccount.weplanAccountId

        override fun hasValidWeplanAccount(): Boolean {
            return weplanAccount.hasValidWeplanAccount()
        }

        override val isOptIn: Boolean get() =
                weplanAccount.isOptIn
    }
}

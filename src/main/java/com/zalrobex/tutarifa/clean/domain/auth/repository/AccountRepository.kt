/*
 * Declares the contract for storing user accounts wrapped as WeplanAccount, together with
 * operations for tokens, extra data, sessions and credentials. Several members have defaults that
 * apply a per-account operation to currentAccount, so those shortcuts follow from whatever the
 * per-account version does. Tokens can be read through getAccessToken or peekAccessToken, and
 * updateAccessToken reports its outcome as a Boolean.
 */
package com.zalrobex.tutarifa.clean.domain.auth.repository

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccessToken
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface AccountRepository<Account : Any> {

    val currentAccount: WeplanAccount<Account>

    /**
     * Recomputed on each read by calling getAccessToken on currentAccount; the value is not
     * stored.
     */
    val currentAccessToken: BasicAccessToken?
        get() = getAccessToken(currentAccount)

    val currentExtraData: AccountExtraDataReadable
        get() = getExtraData(currentAccount)

    val allAccounts: List<WeplanAccount<Account>>

    val accountType: String

    /**
     * Mutable and shared by every implementation: tokenType starts as "Bearer", and any assignment
     * changes it for all callers.
     */
    companion object Data {
        var tokenType: String = "Bearer"
    }

    fun updateOptInStatus(account: WeplanAccount<Account>, optIn: Boolean)

    fun updateCurrentOptInStatus(optIn: Boolean) {
        updateOptInStatus(currentAccount, optIn)
    }

    fun updateProfilePic(account: WeplanAccount<Account>, profileUri: String)

    fun getExtraData(account: WeplanAccount<Account>): AccountExtraDataReadable

    fun holdSessionOpen(account: WeplanAccount<Account>)

    fun holdSessionClosed(account: WeplanAccount<Account>)

    /**
     * Takes a factory for the NewAccount; when and whether the factory is invoked is up to the
     * implementation. The other overload takes a ready-made value.
     */
    fun createAccount(newAccount: () -> NewAccount): WeplanAccount<Account>

    fun createAccount(newAccount: NewAccount): WeplanAccount<Account>

    fun removeAccount(account: WeplanAccount<Account>)

    fun loginAccount(account: WeplanAccount<Account>)

    fun logoutAccount(account: WeplanAccount<Account>)

    fun removeAllAccounts()

    fun getWeplanAccount(account: @UnsafeVariance Account): WeplanAccount<Account>

    fun getAccessToken(account: WeplanAccount<Account>): WeplanAccessToken<Account>?

    fun peekAccessToken(account: WeplanAccount<Account>): WeplanAccessToken<Account>?

    fun peekCurrentAccessToken(): BasicAccessToken? = peekAccessToken(currentAccount)

    fun invalidateToken(account: WeplanAccount<Account>)

    fun invalidateCurrentToken() {
        invalidateToken(currentAccount)
    }

    fun invalidateCredentials()

    fun updateAccountPassword(account: WeplanAccount<Account>, password: String)

    fun updateMainExtraData(account: WeplanAccount<Account>, accountExtra: AccountExtraDataReadable)

    fun updateAccountData(account: WeplanAccount<Account>,weplanAccount: WeplanAccountAdapter)

    fun updateAccessToken(account: WeplanAccount<Account>, accessToken: BasicAccessToken): Boolean

    fun invalidateCache()

    /**
     * Input for createAccount: id is required, and every other field may be null.
     */
    interface NewAccount {
        val id: String
        val name: String?
        val profilePictureUri: String?
        val accessToken: BasicAccessToken?

        val password: String?
    }
}

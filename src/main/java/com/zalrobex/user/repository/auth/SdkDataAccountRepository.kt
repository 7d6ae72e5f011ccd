/*
 * Implements the account repository over an account store, an extra-data store, a local token
 * store and a remote token source. The current account is held in memory with a timestamp.
 * invalidateCredentials, updateMainExtraData and updateOptInStatus reset that timestamp so
 * getCurrentAccount's age check sees an old date. Tokens are read locally, refreshed through the
 * remote source, and invalidated by storing a wrapper that drops the token string but keeps the
 * refresh token.
 */
package com.zalrobex.user.repository.auth

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.auth.datasource.AccountExtraDataSource
import com.zalrobex.user.repository.auth.datasource.RemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.TokenDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Account repository implementation
 */

internal class SdkDataAccountRepository<ACCOUNT, in NEW_ACCOUNT, TOKEN : BasicAccessToken>(
        private val accountDataSource: AccountDataSource<ACCOUNT, NEW_ACCOUNT>,
        private val accountExtraInfoDataSource: AccountExtraDataSource<ACCOUNT>,
        private val tokenDataSource: TokenDataSource<ACCOUNT, TOKEN>,
        private val getRemoteTokenDataSource: RemoteTokenDataSource,
        private val getCurrentAccountInfo: () -> ACCOUNT = { accountDataSource.getCurrentAccount() }): SdkAccountRepository<ACCOUNT, NEW_ACCOUNT> {


    // A null value forces a load on the next getCurrentAccount, as does expiry.
    private var cachedAccount: ACCOUNT? = null
    private var cacheDate: WeplanDate = WeplanDate(0)

    override fun createAccount(getAccountData: () -> NEW_ACCOUNT): ACCOUNT {
        // Clears stored account data and resets the cache date before the new account is stored.
        invalidateCredentials()
        return accountDataSource.createAccount(getAccountData())
    }

    override fun invalidateCredentials() {
        accountDataSource.clear()
        cacheDate = WeplanDate(0)
    }

    // Returns null without a remote call when no token is stored. Otherwise it passes the stored
    // token to the remote source and replaces it only on a non-null result; a null result is
    // returned and the stored token stays as it was.
    override fun getAccessToken(account: ACCOUNT): BasicAccessToken? {
        val oldToken = peekAccessToken(account) ?: return null
        val newToken = getRemoteTokenDataSource.getToken(oldToken)
        if (newToken != null) {
            tokenDataSource.updateToken(oldToken, newToken)
        }
        return newToken
    }

    override fun peekAccessToken(account: ACCOUNT): TOKEN? = tokenDataSource.getByAccount(account)

    override fun getCurrentAccount(): ACCOUNT {
        // Copies the mutable field once, so the null check and the return use the same value.
        val cachedAccount = this.cachedAccount
        if (cachedAccount == null || isCacheExpired(cachedAccount)) {
            val newAccount = getCurrentAccountInfo()
            this.cachedAccount = newAccount
            this.cacheDate = WeplanDateUtils.now()
            return newAccount
        }
        return cachedAccount
    }

    // The cached account is reloaded after an hour or once its extra data is no longer valid
    private fun isCacheExpired(account: ACCOUNT): Boolean {
        // Expired when the cache is over an hour old or the extra data reports isValid false; the
        // second test reads the extra-data store on each call.
        return cacheDate.plusHours(1).isBeforeNow() || !getExtraData(account).isValid
    }

    override fun invalidateToken(account: ACCOUNT) {
        val token = peekAccessToken(account)

        if (token != null) {
            // Replaces rather than deletes the token, so refreshToken and type remain available.
            tokenDataSource.updateToken(token, InvalidatedToken(token))
        }
    }

    // token is always null and expireTime is the moment of invalidation, while hasExpired still
    // delegates to the old token.
    inner class InvalidatedToken(private val oldToken: BasicAccessToken): BasicAccessToken {
        private val invalidationDate: WeplanDate = WeplanDateUtils.now()

        override val token: String?
            get() = null
        override val refreshToken: String?
            get() = oldToken.refreshToken
        override val expireTime: WeplanDate
            get() = invalidationDate
        override val type: String?
            get() = oldToken.type

        override fun hasExpired(): Boolean = oldToken.hasExpired()

    }

    override fun updateAccessToken(account: ACCOUNT, accessToken: BasicAccessToken): Boolean {
        val oldToken = tokenDataSource.getByAccount(account)

        // Stores nothing and returns false when the account has no token yet.
        return if (oldToken != null) {
            tokenDataSource.updateToken(oldToken, accessToken)
            true
        } else false
    }

    override fun updateMainExtraData(account: ACCOUNT, accountExtra: AccountExtraDataReadable) {
        accountExtraInfoDataSource.updateAccountExtra(account, accountExtra)
        cacheDate = WeplanDate(0)
    }

    override fun getExtraData(account: ACCOUNT): AccountExtraDataReadable {
        return accountExtraInfoDataSource.getData(account)
    }

    override fun updateOptInStatus(account: ACCOUNT, optIn: Boolean) {
        val oldAccountExtra = getExtraData(account)
        // The wrapper changes only isOptIn; every other property reads through to the old extra
        // data.
        updateMainExtraData(account, UpdatedOptInExtraData(oldAccountExtra, optIn))
        cacheDate = WeplanDate(0)
    }

    class UpdatedOptInExtraData(private val accountExtra: AccountExtraDataReadable,
                                private val optIn: Boolean): AccountExtraDataReadable {
        override val isOptIn: Boolean
            get() = optIn
        override val creationDate: WeplanDate
            get() = accountExtra.creationDate
        override val relationLinePlanId: Int
            get() = accountExtra.relationLinePlanId
        override val relationWeplanDeviceId: Int
            get() = accountExtra.relationWeplanDeviceId

        override fun hasValidWeplanAccount(): Boolean = accountExtra.hasValidWeplanAccount()
        override val isValid: Boolean
            get() = accountExtra.isValid
        override val isValidOptIn: Boolean
            get() = accountExtra.isValidOptIn
        override val weplanAccountId: Int
            get() = accountExtra.weplanAccountId
    }
}

/*
 * Builds SdkDataAccountRepository instances in two variants, both wired to SQLite-backed account,
 * extra-data and token sources. create adds a remote token source that calls the login API.
 * createLocal uses a source that keeps the interface's default getToken, so it makes no login API
 * calls. In both, the current account is read lazily through a getter lambda over the account
 * source, shared by the repository and, in create, by the remote token source.
 */
package com.zalrobex.user.repository.auth

import android.content.Context

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.auth.datasource.AccountExtraDataSource
import com.zalrobex.user.repository.auth.datasource.AccountInfoExtraDataSource
import com.zalrobex.user.repository.auth.datasource.GetRemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.RemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.TokenDataSource
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccessTokenDataSource
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo

internal class SdkAccountRepositoryFactory {

    companion object {

        /**
         * Each call builds fresh data sources, so two repositories built here share no in-memory
         * account cache.
         */
        fun create(context: Context, sdkLoginApiCalls: SdkLoginApiCalls): SdkDataAccountRepository<AccountInfo, SdkNewAccount, BasicAccessToken> {
            val accountDataSource: AccountDataSource<AccountInfo, SdkNewAccount> = SqlAccountInfoDataSource(context)
            val accountExtraDataSource: AccountExtraDataSource<AccountInfo> = AccountInfoExtraDataSource(context)
            val tokenDataSource: TokenDataSource<AccountInfo, BasicAccessToken> = SqlAccessTokenDataSource(context)
            // The getter queries the account source on every call; the repository keeps its own
            // timed cache on top of it.
            val currentAccountGetter: () -> AccountInfo = { accountDataSource.getCurrentAccount() }
            // The remote source gets a lambda rather than an account, so it reads the current
            // account when a token is requested, not when the repository is built.
            val remoteTokenDataSource: RemoteTokenDataSource = GetRemoteTokenDataSource(sdkLoginApiCalls, { currentAccountGetter() })


            return SdkDataAccountRepository(
                    accountDataSource = accountDataSource,
                    accountExtraInfoDataSource = accountExtraDataSource,
                    tokenDataSource = tokenDataSource,
                    getRemoteTokenDataSource = remoteTokenDataSource,
                    getCurrentAccountInfo = currentAccountGetter)
        }

        fun createLocal(context: Context): SdkDataAccountRepository<AccountInfo, SdkNewAccount, BasicAccessToken> {
            val accountDataSource: AccountDataSource<AccountInfo, SdkNewAccount> = SqlAccountInfoDataSource(context)
            val accountExtraDataSource: AccountExtraDataSource<AccountInfo> = AccountInfoExtraDataSource(context)
            val tokenDataSource: TokenDataSource<AccountInfo, BasicAccessToken> = SqlAccessTokenDataSource(context)
            val currentAccountGetter: () -> AccountInfo = { accountDataSource.getCurrentAccount() }
            // Same wiring as create, except that no API caller is needed.
            val remoteTokenDataSource = NoRemoteTokenDataSource()

            return SdkDataAccountRepository(
                    accountDataSource = accountDataSource,
                    accountExtraInfoDataSource = accountExtraDataSource,
                    tokenDataSource = tokenDataSource,
                    getRemoteTokenDataSource = remoteTokenDataSource,
                    getCurrentAccountInfo = currentAccountGetter)
        }

        private class NoRemoteTokenDataSource : RemoteTokenDataSource {
            /**
             * Overrides nothing in practice and keeps the interface's default getToken behaviour.
             */
            override fun getToken(cachedToken: BasicAccessToken): BasicAccessToken? = super.getToken(cachedToken)
        }
    }
}

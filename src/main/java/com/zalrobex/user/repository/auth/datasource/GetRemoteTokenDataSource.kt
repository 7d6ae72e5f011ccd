/*
 * Supplies an access token in three steps. A cached token that still works is returned as is, and
 * an unusable one that carries a refresh token is refreshed through the login API. If that still
 * yields nothing usable, it falls back to a password login with the current account credentials.
 * Null means no token could be obtained.
 */
package com.zalrobex.user.repository.auth.datasource

import android.text.TextUtils

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountInfoReadable

class GetRemoteTokenDataSource<ACCOUNT: AccountInfoReadable>(private val sdkLoginApiCalls: SdkLoginApiCalls,
                                                             private val getAccountInfo: () -> ACCOUNT
) : RemoteTokenDataSource {

    private var accessToken: BasicAccessToken? = null

    override fun getToken(cachedToken: BasicAccessToken): BasicAccessToken? {
        val tokenRefreshed = if (cachedToken.needsRefresh()) cachedToken.refresh() else cachedToken
        // Example: a token that is present with expireTime in the past and refreshToken set leads
        // to a refresh call. A null result from that call is unusable, so a password login
        // follows.
        return if (tokenRefreshed.isUsable()) tokenRefreshed else loginWithPassword()
    }

    private fun BasicAccessToken?.needsRefresh(): Boolean = !isUsable() && this?.refreshToken != null

    /**
     * Usable means a non-empty token and an expiry time that is present and not yet past; a null
     * token object is never usable.
     */
    private fun BasicAccessToken?.isUsable(): Boolean = !TextUtils.isEmpty(this?.token) && !isExpired()

    private fun BasicAccessToken?.isExpired(): Boolean = this?.expireTime?.isBeforeNow() ?: true

    private fun BasicAccessToken?.refresh(): BasicAccessToken? {
        val refreshToken = this?.refreshToken?.takeIf { !TextUtils.isEmpty(it) }
        return refreshToken?.let {
            sdkLoginApiCalls.refreshToken(SdkLoginApiCalls.GrantType.REFRESH, it)
                    .now()
        }
    }

    private fun loginWithPassword(): BasicAccessToken? {
        val account = getAccountInfo()
        val username = account.username
        val password = account.password

        // If either credential is missing, the API is not called and null is returned.
        return if (username != null && password != null) {
            sdkLoginApiCalls.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, username, password)
                    .now()
        } else null
    }
    
}

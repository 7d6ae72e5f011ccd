package com.zalrobex.user.domain.auth.repository

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

/**
 * NEW_ACCOUNT_DATA is only consumed, through the createAccount supplier, which is why it is
 * declared contravariant.
 */
interface SdkAccountRepository<ACCOUNT_TYPE,
        in NEW_ACCOUNT_DATA> {

    /**
     * Every current-account default below calls this again each time it runs. Implementers only
     * supply the per-account versions.
     */
    fun getCurrentAccount(): ACCOUNT_TYPE

    /**
     * It will update the opt in status of the current account
     */
    fun updateCurrentOptInStatus(optIn: Boolean) {
        updateOptInStatus(getCurrentAccount(), optIn)
    }

    fun updateOptInStatus(account: ACCOUNT_TYPE, optIn: Boolean)

    /**
     * It will invalidate the token of the current account
     */
    fun invalidateCurrentToken() {
        invalidateToken(getCurrentAccount())
    }

    /**
     * It will invalidate the token making it unusable
     */
    fun invalidateToken(account: ACCOUNT_TYPE)

    /**
     * It will return the current account access token which might be expired !
     */
    fun peekCurrentAccessToken(): BasicAccessToken? {
        // May return an expired token, so callers can still reach its refresh token.
        return peekAccessToken(getCurrentAccount())
    }

    /**
     * It will return the access token, including the value even if it's expired
     */
    fun peekAccessToken(account: ACCOUNT_TYPE): BasicAccessToken?

    /**
     * It will return the current account access token which is not expired
     */
    fun getCurrentAccessToken(): BasicAccessToken? {
        // Null here also covers a token that exists but has expired.
        return getAccessToken(getCurrentAccount())
    }

    /**
     * It will return the access token, only the value if it's not expired
     */
    fun getAccessToken(account: ACCOUNT_TYPE): BasicAccessToken?

    /**
     * It will create the account and store its token
     */
    fun createAccount(getAccountData: () -> NEW_ACCOUNT_DATA): ACCOUNT_TYPE

    /**
     * It will update the existing token
     */
    fun updateAccessToken(account: ACCOUNT_TYPE, accessToken: BasicAccessToken): Boolean

    /**
     * It will return the data obtained after the account or device registration
     */
    fun getCurrentExtraData(): AccountExtraDataReadable {
        return getExtraData(getCurrentAccount())
    }

    fun getExtraData(account: ACCOUNT_TYPE): AccountExtraDataReadable

    /**
     * It will update the data obtained after the account or device registration
     */
    fun updateMainExtraData(account: ACCOUNT_TYPE, accountExtra: AccountExtraDataReadable)

    /**
     * Takes no account argument, unlike the per-account operations above.
     */
    fun invalidateCredentials()

}

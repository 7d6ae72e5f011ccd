package com.zalrobex.weplansdk

/**
 * The SDK's credentials: the client credentials (status), the API and Amazon credentials and the
 * session token of the older login.
 */
interface SdkAuthRepository {

    val status: Credentials2

    fun setCredentials(sdkAuth: CredentialHolder)

    fun setApiCredential(apiCredential: AuthToken)

    fun clear()

    fun getSession(): TokenInfo?

    fun get(): CredentialHolder?
}

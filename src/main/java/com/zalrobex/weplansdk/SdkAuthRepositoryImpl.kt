/*
 * Stores API and Amazon credentials in their separate data sources and serves them back as one
 * combined snapshot. The snapshot is built on the first get() and then cached. setCredentials and
 * setApiCredential reset the cache, so the next get() rebuilds it from the sources.
 */
package com.zalrobex.weplansdk

class SdkAuthRepositoryImpl(
    private val apiDatasource: CredentialsHolder<out AuthToken>,
    private val amazonDataSource: CellEventListener<out AmazonCredential>,
    private val oldTokenDataSource: TokenHolder<TokenInfo>,
        private val getCredentials: () -> ClientCredentials
) : SdkAuthRepository {

    /**
     * Invokes the supplied function on each call, so nothing is cached here.
     */
    override fun getStatus(): ClientCredentials = getCredentials()

    private var cachedAuth: CredentialHolder? = null

    /**
     * Only the non-null parts of sdkAuth are written; a null part leaves the stored credential
     * unchanged.
     */
    override fun setCredentials(sdkAuth: CredentialHolder) {
        sdkAuth.apiCredential?.run { apiDatasource.setCredentials(this) }
        sdkAuth.amazonCredential?.run { amazonDataSource.onEvent(this) }
        cachedAuth = null
    }

    override fun setApiCredential(apiCredential: AuthToken) {
        apiDatasource.setCredentials(apiCredential)
        cachedAuth = null
    }

    override fun clear() {
        oldTokenDataSource.get()?.run {
            oldTokenDataSource.setToken(this)
        }
    }

    override fun getSession(): TokenInfo? {
        return oldTokenDataSource.get()
    }

    override fun get(): CredentialHolder? {
        return cachedAuth ?: SdkAuthSnapshot(apiDatasource.get(), amazonDataSource.get()).apply {
            cachedAuth = this
        }
    }

    private class SdkAuthSnapshot(
        private val apiCredential: AuthToken?,
        private val amazonCredential: AmazonCredential?
    ): CredentialHolder {
        override fun getApiCredential(): AuthToken? = apiCredential
        override fun getAmazonCredential(): AmazonCredential? = amazonCredential
    }
}

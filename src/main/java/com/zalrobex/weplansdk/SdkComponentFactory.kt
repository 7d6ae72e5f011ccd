/*
 * Wires the default SDK credential repository from context-bound token storage, subscription,
 * request and credential providers.
 */
package com.zalrobex.weplansdk

import android.content.Context

object SdkComponentFactory {

    fun createComponents(context: Context): SdkCredentialRepository {
        // When invoked, the credentials lambda reads the stored config and returns
        // EmptyCredentials if there is none.
        return DefaultSdkRepository(
            credentialsHolder = JwtTokenStorage(context),
            sdkSubscriptionHandler = SignalSourceB(context),
            requestBuilder = AccessTokenRepository(context),
            credentialsProvider = { RepositoryFactory.get(context).getConfig() ?: Credentials.EmptyCredentials }
        )
    }
}

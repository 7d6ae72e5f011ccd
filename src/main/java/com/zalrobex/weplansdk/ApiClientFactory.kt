/*
 * Builds the SDK's server data source. createClient reads the app status once and passes it to
 * both the interceptors and the ServerRequestFactory. It then wires that factory to a
 * WeplanRetrofitDataSource, a FirehoseSender with its sync settings, cell info and the account
 * repository. The data source gets its interceptors from InterceptorProvider, which builds each
 * one the first time it is asked for and returns that same instance afterwards.
 */
package com.zalrobex.weplansdk

import android.content.Context
import okhttp3.Interceptor
import com.zalrobex.weplansdk.ProviderInterceptorFactory.InterceptorType

object ApiClientFactory {

    fun createClient(context: Context, preferencesManager: PreferenceStore): SdkDataSource {
        // Read once, so AuthInterceptor and the ServerRequestFactory hold the same credentials
        // value.
        val clientCredentials = context.getRepositoryProvider().appRepository.getStatus()
        // The two Gson instances come from separate GsonFactory builders: one goes to the API and
        // one to the FirehoseSender.
        return ServerRequestFactory(
            context = context,
            api = WeplanRetrofitDataSource(
                InterceptorProvider(
                    context,
                    clientCredentials
                ),
                GsonFactory.createGsonBuilder().create(),
                context.getRepositoryProvider().appRepository

            ),
            firehose = FirehoseSender(
                context,
                FirehoseSyncSettings(context, preferencesManager),
                GsonFactory.createGsonBuilder().create()
            ),
            sdkIdentityRepository = CellInfoProvider.getCellInfo(context),
            clientCredentials = clientCredentials,
            sdkAccountRepository = context.getRepositoryProvider().sdkAccountRepository
        )
    }

    /**
     * Context and credentials are captured only by the lazy initializers, so no interceptor is
     * built until createInterceptor requests its type.
     */
    private class InterceptorProvider(
        context: Context,
        clientCredentials: ClientCredentials) : ProviderInterceptorFactory {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first requests still share one
         * instance.
         */
        private val loggerLazy : Lazy<WeplanInterceptorProvider> = lazy { WeplanInterceptorProvider() }
        private val userAgentLazy : Lazy<UserAgentInterceptor> = lazy { UserAgentInterceptor(context) }
        private val tokenLazy : Lazy<AuthInterceptor> = lazy { AuthInterceptor(context, clientCredentials) }

        private fun getLoggerInterceptor() = loggerLazy.value
        private fun getTokenInterceptor() = tokenLazy.value
        private fun getUserAgentInterceptor() = userAgentLazy.value

        override fun createInterceptor(interceptorType: InterceptorType): ResponseWithHeaders<Interceptor> {
            // There is no else branch, so a new InterceptorType constant will not compile until it
            // has a branch here.
            return when(interceptorType) {
                InterceptorType.Token -> getTokenInterceptor()
                InterceptorType.Logger -> getLoggerInterceptor()
                InterceptorType.UserAgent -> getUserAgentInterceptor()
            }
        }
    }
}

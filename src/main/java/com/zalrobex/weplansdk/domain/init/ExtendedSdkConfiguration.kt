/*
 * Sets up the SDK with a caller-supplied account repository. The constructor first initialises
 * UserManager with the base URL, credentials, network-info supplier and repository. It then takes
 * UserManager's interceptor provider and builds the Retrofit API caller on the same base URL.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls

class ExtendedSdkConfiguration<ACCOUNT, NEW_ACCOUNT>(
    context: Context,
    accountRepository: SdkAccountRepository<ACCOUNT, NEW_ACCOUNT>,
    getNetworkInfo: () -> NetworkInfoReadable,
    clientId: String,
    clientSecret: String
) : SdkConfigurable {

    companion object {
        private const val BASE_WEPLAN_URL = "https://api.sdk-backend.example/0.3/"
    }

    /**
     * Starts empty. Nothing in this class adds to it.
     */
    override val callbackList = ArrayList<() -> Unit>()

    private val interceptorProvider: InterceptorsProvider

    override val sdkDataApiCalls: SdkDataApiCalls

    /**
     * UserManager.init must run first, because getInterceptorProvider reads what it set up.
     */
    init {
        UserManager.init(
            context,
            BASE_WEPLAN_URL,
            clientId,
            clientSecret,
            getNetworkInfo,
            accountRepository
        )

        interceptorProvider = UserManager.getInterceptorProvider()

        // API calls share the base URL given to UserManager and go through its interceptors.
        sdkDataApiCalls = RetrofitSdkDataApiCalls(baseUrl = BASE_WEPLAN_URL, interceptorProvider)
    }

    override fun checkUser() {
        // Do nothing
    }
}

/*
 * Sets up the SDK's user and network layers when constructed, and registers an anonymous user when
 * there is no valid one. The init block first initialises UserManager with the base URL,
 * credentials and network-info supplier. It then builds the Retrofit API calls from UserManager's
 * interceptor provider. checkUser() asks the user-ID source for an ID and registers it anonymously
 * in the background. When registration completes, it calls notifyNewData().
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls

class SdkConfiguration(
        private val context: Context,
        private val getNetworkInfo: () -> NetworkInfoReadable,
        clientId: String,
        clientSecret: String,
        getUserId: AsyncCommandListener<((String) -> Unit)> = GetGoogleAdId(context)
    ) : SdkConfigurable {

    private val userIdListener = getUserId

    override val callbackList:MutableList<() -> Unit> = mutableListOf()

    override val sdkDataApiCalls: SdkDataApiCalls

    init {
        // Init UserManager
        UserManager.init(
                context,
                "https://api.sdk.example/0.3/",
                clientId,
                clientSecret,
                getNetworkInfo
        )

        // This is read after UserManager.init above, so the API calls are built on the manager
        // that was just configured.
        val interceptorProvider = UserManager.getInterceptorProvider()

        // Init Api calls
        sdkDataApiCalls = RetrofitSdkDataApiCalls("https://api.sdk.example/0.3/", interceptorProvider)
    }

    override fun addNewDataCallback(callback: () -> Unit) {
        super.addNewDataCallback(callback)
    }

    override fun notifyNewData() {
        super.notifyNewData()
    }

    override fun checkUser() {
        // Nothing is requested when the current extra data is already valid, so repeated checks do
        // not register the user again.
        if (!hasValidUser()) {
            requestUserId()
        }
    }

    private fun hasValidUser() = UserManager.getCurrentExtraData().isValid()


    private fun requestUserId() {
        userIdListener.listening { userId ->
            // Register the anonymous user.
            anonymousUserRegistrar(userId).listening {
                notifyNewData()
            }.inBackground()
        }.inBackground()
    }

    private object AnonymousUserRegistrar: (String) -> AsyncCommandListener<() -> Unit> {
        override fun invoke(userId: String): AsyncCommandListener<() -> Unit> {
            return UserManager.registerAnonymousUser(userId)
        }

    }


    private val anonymousUserRegistrar: (String) -> AsyncCommandListener<() -> Unit> = AnonymousUserRegistrar
}

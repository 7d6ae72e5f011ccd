/*
 * Builder-style setup that is chained as withContext, withClientId, withClientSecret, then
 * withAccountRepository or withoutAccountRepository, and ends with enable or init. Each step
 * stores its value and returns this, typed as the interface for the next step. Implementers must
 * hold context, clientId and clientSecret. The account repository instead sits in the shared
 * companion, where ExtendedSdkConfigurationFactory reads it.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.service.DataServiceCreator

interface ExtendedSdk
    : SdkInitAccountRepository,
    SdkInitClientId,
    SdkInitClientSecret,
    SdkInitContext,
    SdkStartInit {

    companion object {
        /**
         * Shared across all implementers and settable only through withAccountRepository, so the
         * last call wins. It stays null if withoutAccountRepository is used.
         */
        var accountRepository: SdkAccountRepository<*, *>? = null
            private set
    }

    var context: Context?
    var clientId: String?
    var clientSecret: String?

    override fun withContext(context: Context): SdkInitClientId {
        // The context is stored before WeplanSdk.init so that enable and init can later reuse it.
        this.context = context

        WeplanSdk.init(context)

        return this
    }

    override fun withClientId(clientId: String): SdkInitClientSecret {
        this.clientId = clientId

        return this
    }

    override fun withClientSecret(clientSecret: String): SdkInitAccountRepository {
        this.clientSecret = clientSecret

        return this
    }

    override fun withAccountRepository(accountRepository: SdkAccountRepository<*, *>): SdkStartInit {
        Companion.accountRepository = accountRepository

        return this
    }

    override fun withoutAccountRepository(): SdkStartInit {
        return this
    }

    // It silently does nothing unless context, clientId and clientSecret were all set earlier in
    // the chain.
    override fun enable() {
        context?.let { context ->
            clientId?.let { clientId ->
                clientSecret?.let { clientSecret ->
                    WeplanSdk
                        .withContext(context)
                        .withClientId(clientId)
                        .withClientSecret(clientSecret)
                        .enable()

                    // The data service is only bound here. Starting it is left to init.
                    DataServiceCreator.getDataService(context).bindService()
                }
            }
        }
    }

    // On later launches this starts and binds the data service only if the SDK was enabled
    // earlier. If context is null, nothing happens.
    override fun init() {
        context?.let { context ->
            if (WeplanSdk.isEnabled(context)) {
                val dataService = DataServiceCreator.getDataService(context)
                dataService.startService()
                dataService.bindService()
            }
        }
    }

}

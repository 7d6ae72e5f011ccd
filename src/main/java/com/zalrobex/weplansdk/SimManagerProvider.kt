/*
 * Lazily creates one shared account manager and returns that same instance on every later call.
 */
package com.zalrobex.weplansdk

import android.content.Context

object SimManagerProvider {

    private var instance: SdkAccountRepository? = null
    fun getSimManager(context: Context, simRepository: SimInfoRepository): SdkAccountRepository {
        // After the first call, the context and repository passed in are ignored.
        return instance ?: SdkAccountManager(simRepository, AccountInfoDataSource(context)).run {
            instance = this
            this
        }
    }
}

/*
 * Process-wide holder that lazily creates one DataServiceManager on the application context and
 * returns that same instance afterwards.
 */
package com.zalrobex.sdk.core.service

import android.content.Context

object ServiceManagerProvider {

    private var communicator: DataServiceManager? = null

    /**
     * Null until getOrCreate has run once.
     */
    fun getServiceManager() = communicator

    internal fun getOrCreate(context: Context): DataServiceManager {
        if(communicator == null) {
            communicator = DataServiceManager(context.applicationContext, SdkServiceProvider)
        }

        return communicator!!
    }

}

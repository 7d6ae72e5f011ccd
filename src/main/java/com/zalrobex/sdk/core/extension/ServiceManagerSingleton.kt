/*
 * Process-wide cache of the service manager. The first get call fetches it from
 * ServiceManagerProvider and stores it. Later calls return that stored object and ignore their
 * context argument.
 */
package com.zalrobex.sdk.core.extension

import android.content.Context
import com.zalrobex.sdk.core.service.ServiceManagerProvider
import com.zalrobex.sdk.core.service.SdkEventSource
import com.zalrobex.sdk.core.service.SdkService

object ServiceManagerSingleton {

    private var serviceManager: SdkEventSource<SdkService>? = null

    fun get(context: Context): SdkEventSource<SdkService> {
        return serviceManager ?: ServiceManagerProvider.getOrCreate(context).also {
            serviceManager = it
        }
    }
}

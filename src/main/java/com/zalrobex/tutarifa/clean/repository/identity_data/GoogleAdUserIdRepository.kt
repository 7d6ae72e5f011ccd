/*
 * Fetches the Google advertising id in a background task and hands it to the registered callback
 * on the UI thread. The callback is read only when the result arrives, so a result that comes with
 * no callback set is dropped.
 */
package com.zalrobex.tutarifa.clean.repository.identity_data

import android.content.Context

import com.zalrobex.tutarifa.clean.domain.identity_data.repository.UserIdRepository
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class GoogleAdUserIdRepository(
    private val context: Context
) : UserIdRepository {

    private var callback: UserIdRepository.Callback? = null

    override fun request() {
        doAsync {
            val id =
                try {
                    AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
                } catch (ex: Exception) {
                    Logger.error(ex, "Error getting googleAdId")

                    null
                }
            uiThread {
                callback?.onUserId( id ?: "" )
            }
        }
    }

    /**
     * Returns this so that request can be chained after setting the callback.
     */
    override fun setCallback(callback: UserIdRepository.Callback): UserIdRepository {
        this.callback = callback
        return this
    }
}

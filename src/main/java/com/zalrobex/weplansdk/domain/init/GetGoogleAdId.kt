/*
 * Fetches the advertising ID on a new thread and hands it to a callback on the thread that
 * requested it. Call listening before inBackground, because inBackground captures the callback
 * stored at that moment.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class GetGoogleAdId(private val context: Context) : AsyncCommandListener<(String) -> Unit> {

    private var callback: ((String) -> Unit)? = null

    override fun listening(callback: (String) -> Unit): AsyncCommandExecutor {
        this.callback = callback
        return this
    }

    override fun inBackground() {
        // The calling thread must have a Looper. Otherwise the !! throws before any work starts.
        val runnable = AdIdRunnable(Looper.myLooper()!!, context, callback)
        Thread(runnable).start()
    }

    private class AdIdRunnable(
        private val looper: Looper,
        private val context: Context,
        private val callback: ((String) -> Unit)?
    ) : Runnable {

        override fun run() {
            // A missing ID or a failed lookup both reach the callback as an empty string, never as
            // null.
            val adId = fetchAdId() ?: ""

            // The result is posted back to the caller's looper, so the callback runs on the
            // requesting thread.
            Handler(looper).post {
                callback?.invoke(adId)
            }
        }

        private fun fetchAdId(): String? {
            return try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adInfo?.id
            } catch (e: Exception) {
                Logger.Log.error(e, "Error getting googleAdId")
                null
            }
        }
    }
}

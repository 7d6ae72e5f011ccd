/*
 * Lazily creates one shared EventTriggerPair from the application context on the first getInstance
 * call and returns that same instance afterwards.
 */
package com.zalrobex.weplansdk

import android.content.Context

object SdkCoreProvider {

    private var sdkInstance: SessionPair? = null

    fun getInstance(context: Context): SessionPair {
        if (sdkInstance == null) {
            sdkInstance = EventTriggerPair(context.applicationContext)
        }

        return sdkInstance!!
    }
}

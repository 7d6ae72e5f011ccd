/*
 * Gives callers BackService's class and its launch intent without referencing BackService
 * directly.
 */
package com.zalrobex.sdk.core.service

import android.content.Context
import android.content.Intent

object SdkServiceProvider {

    fun getServiceClass(): Class<*> = BackService::class.java

    fun createIntent(context: Context): Intent {
        return BackService.createIntent(context)
    }
}

/*
 * First builder step: a Context starts the chain toward the client ID.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

interface SdkInitContext {
    fun withContext(context: Context): SdkInitClientId
}

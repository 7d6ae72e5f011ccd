package com.zalrobex.weplansdk

import android.content.Context

/**
 * Supported while the SDK is enabled.
 */
class SdkStatusChecker(private val context: Context) : BooleanCheck {

    override fun isSupported(): Boolean = SdkManager.isEnabled(context)
}

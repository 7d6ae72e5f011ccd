package com.zalrobex.weplansdk

import android.content.Context

/**
 * Supported only while there is no valid account.
 */
internal class WeplanAccountRequiredCheck(
    private val context: Context
) : BooleanCheck {

    override fun isSupported(): Boolean {
        // Becomes unsupported once a valid account exists.
        return !context.getSdkAccount().hasValidWeplanAccount()
    }
}

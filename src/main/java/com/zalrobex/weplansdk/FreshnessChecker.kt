/*
 * Supported only while the SDK account is less than 12 hours old, counted from its creation date.
 */
package com.zalrobex.weplansdk

import android.content.Context

class FreshnessChecker(private val context: Context) : BooleanCheck {
    override fun isSupported(): Boolean {
        // 12 hours
        return context.getSdkAccount()
            .creationDate
            .plusHours(12)
            .isAfterNow()
    }
}

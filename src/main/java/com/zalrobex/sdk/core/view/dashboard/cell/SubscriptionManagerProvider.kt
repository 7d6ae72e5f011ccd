/*
 * Obtains the system SubscriptionManager through the cell status view's context, but only when the
 * version check passes; otherwise it yields null.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.content.Context
import android.telephony.SubscriptionManager
import com.zalrobex.weplansdk.AndroidVersion

internal class SubscriptionManagerProvider(private val cellView: CellStatusSlotView) :
    Function0<SubscriptionManager?> {
    override fun invoke(): SubscriptionManager? {
        // Callers get null whenever this check fails, so they must handle a missing manager.
        if (AndroidVersion.supportsSubscriptionManager()) {
            // The service is fetched anew on every call rather than kept.
            return cellView.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        } else {
            return null
        }
    }
}
